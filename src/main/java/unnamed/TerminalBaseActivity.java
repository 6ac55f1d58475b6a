package unnamed;

public final class TerminalBaseActivity extends ActivityBase {}
