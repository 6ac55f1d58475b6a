package unnamed;

public final class ProtoMessage extends LiteMessage implements ResultProvider {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private int bitField;
    private String firstText = "";
    private String secondText = "";

    static {
        ProtoMessage defaultInstance = new ProtoMessage();
        DEFAULT_INSTANCE = defaultInstance;
        LiteMessage.registerDefault(ProtoMessage.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objArr = {"", "", ""};
                return LiteMessage.buildMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtoMessage();
            case 4:
                return new ProtoMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
