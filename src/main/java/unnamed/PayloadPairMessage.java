package unnamed;

public final class PayloadPairMessage extends GeneratedMessageLite implements ResultProvider {
  private static final PayloadPairMessage DEFAULT_INSTANCE;
  // Field names are resolved reflectively by the message schema
  private int zzd;
  private int zze;
  private ByteString zzf;
  private ByteString zzg;

  static {
    PayloadPairMessage payloadMsg = new PayloadPairMessage();
    DEFAULT_INSTANCE = payloadMsg;
    GeneratedMessageLite.E(PayloadPairMessage.class, payloadMsg);
  }

  @Override
  public final Object J(int methodId, Object object, Object object2) {
    switch (methodId) {
      case 1:
        return (byte) 1;
      case 3:
        Object[] objectArray = {"", "", "", ""};
        return GeneratedMessageLite.B(DEFAULT_INSTANCE,
"",
            objectArray);
      case 4:
        return new PayloadPairMessage();
      case 5:
        return new PayloadPairBuilder(null);
      case 6:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }


  public PayloadPairMessage() {
    this.zzf = ByteString.EMPTY;
    ByteString byteString = this.zzf;
    this.zzg = byteString;
  }

  public static PayloadPairMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
