package unnamed;

public final class EmptyMarkerImplB implements EmptyMarkerB {}
