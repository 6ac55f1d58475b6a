package unnamed;

public final class TimestampedPayloadMessage extends GeneratedMessageLite implements ResultProvider {
  private static final TimestampedPayloadMessage DEFAULT_INSTANCE;
  // Field names are resolved reflectively by the message schema
  private int zzd;
  private int zze;
  private long zzf;
  private ByteString zzg;

  static {
    TimestampedPayloadMessage propertiesMsg = new TimestampedPayloadMessage();
    DEFAULT_INSTANCE = propertiesMsg;
    GeneratedMessageLite.E(TimestampedPayloadMessage.class, propertiesMsg);
  }

  @Override
  public final Object J(int methodId, Object object, Object object2) {
    switch (methodId) {
      case 1:
        return (byte) 1;
      case 3:
        Object[] objectArray = {"", "", TimestampedPayloadSchema.FIELD_INFO, "", ""};
        return GeneratedMessageLite.B(DEFAULT_INSTANCE,
"",
            objectArray);
      case 4:
        return new TimestampedPayloadMessage();
      case 5:
        return new TimestampedPayloadBuilder(null);
      case 6:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }


  public TimestampedPayloadMessage() {
    this.zzg = ByteString.EMPTY;
  }

  public static TimestampedPayloadMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
