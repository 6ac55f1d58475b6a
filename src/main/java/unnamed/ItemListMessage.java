package unnamed;

public final class ItemListMessage extends GeneratedMessageLite implements ResultProvider {
  private static final ItemListMessage DEFAULT_INSTANCE;
  // Field names are resolved reflectively by the message schema
  private int zzd;
  private int zze;
  private ProtobufList zzf;

  static {
    ItemListMessage itemMsg = new ItemListMessage();
    DEFAULT_INSTANCE = itemMsg;
    GeneratedMessageLite.E(ItemListMessage.class, itemMsg);
  }

  @Override
  public final Object J(int methodId, Object object, Object object2) {
    switch (methodId) {
      case 1:
        return (byte) 1;
      case 3:
        Object[] objectArray = {"", "", ItemListSchema.ITEM_TYPE, ""};
        return GeneratedMessageLite.B(DEFAULT_INSTANCE,
"",
            objectArray);
      case 4:
        return new ItemListMessage();
      case 5:
        return new ItemListBuilder(null);
      case 6:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  public ItemListMessage() {
    this.zzf = GeneratedMessageLite.u();
  }

  public static ItemListMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
