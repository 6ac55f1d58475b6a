package unnamed;

public final class PlaybackInfo extends GeneratedMessage implements MessageOrBuilder {

    private static volatile Parser PARSER;
    private static final PlaybackInfo DEFAULT_INSTANCE;

    private int bitField0_;
    private long timestamp_;
    private double rate_;
    private float volume_;
    private long duration_;
    private String title_;
    private String subtitle_;

    public PlaybackInfo() {
        title_ = "";
        subtitle_ = "";
    }

    static {
        DEFAULT_INSTANCE = new PlaybackInfo();
        GeneratedMessage.registerDefaultInstance(PlaybackInfo.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessage.AbstractBuilder implements MessageOrBuilder {
        public Builder() {super(PlaybackInfo.getDefaultInstance());}

        public final Builder clearRate() {
            copyOnWrite();
            PlaybackInfo.builderClearRate((PlaybackInfo) instance);
            return this;
        }

        public final Builder setRate(double value) {
            copyOnWrite();
            PlaybackInfo.builderSetRate((PlaybackInfo) instance, value);
            return this;
        }

        public final Builder setDuration(long value) {
            copyOnWrite();
            PlaybackInfo.builderSetDuration((PlaybackInfo) instance, value);
            return this;
        }

        public final Builder setTitle(String value) {
            copyOnWrite();
            PlaybackInfo.builderSetTitle((PlaybackInfo) instance, value);
            return this;
        }

        public final Builder clearDuration() {
            copyOnWrite();
            PlaybackInfo.builderClearDuration((PlaybackInfo) instance);
            return this;
        }

        public final Builder setTimestamp(long value) {
            copyOnWrite();
            PlaybackInfo.builderSetTimestamp((PlaybackInfo) instance, value);
            return this;
        }

        public final Builder setSubtitle(String value) {
            copyOnWrite();
            PlaybackInfo.builderSetSubtitle((PlaybackInfo) instance, value);
            return this;
        }

        public final Builder clearSubtitle() {
            copyOnWrite();
            PlaybackInfo.builderClearSubtitle((PlaybackInfo) instance);
            return this;
        }

        public Builder(MethodKind methodKind) {
            this();
        }
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        switch (MethodKind.SWITCH_MAP[i - 1]) {
            case 1:
                return new PlaybackInfo();
            case 2:
                return new Builder(null);
            case 3:
                return GeneratedMessage.newMessageInfo(
                        DEFAULT_INSTANCE, "", new Object[]{
                        "", "", "", "", "", "", ""
                });
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (PlaybackInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessage.DefaultInstanceParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final void clearSubtitle() {
        this.bitField0_ &= -5;
        this.subtitle_ = DEFAULT_INSTANCE.subtitle_;
    }

    public final void clearRate() {
        this.bitField0_ &= -33;
        this.rate_ = 0.0;
    }

    public final void clearDuration() {
        this.bitField0_ &= -9;
        this.duration_ = 0;
    }

    public final void setSubtitle(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.subtitle_ = value;
    }

    public final void setDuration(long duration) {
        this.bitField0_ |= 8;
        this.duration_ = duration;
    }

    public final void setRate(double rate) {
        this.bitField0_ |= 32;
        this.rate_ = rate;
    }

    public final void setTitle(String title) {
        title.getClass();
        this.bitField0_ |= 2;
        this.title_ = title;
    }

    public final void setTimestamp(long timestamp) {
        this.bitField0_ |= 1;
        this.timestamp_ = timestamp;
    }

    public static void builderSetTimestamp(PlaybackInfo builder, long timestamp) {
        builder.setTimestamp(timestamp);
    }

    public static void builderClearRate(PlaybackInfo builder) {
        builder.clearRate();
    }

    public static void builderSetDuration(PlaybackInfo builder, long duration) {
        builder.setDuration(duration);
    }

    public static void builderSetTitle(PlaybackInfo builder, String title) {
        builder.setTitle(title);
    }

    public static void builderClearDuration(PlaybackInfo builder) {
        builder.clearDuration();
    }

    public static void builderSetRate(PlaybackInfo builder, double rate) {
        builder.setRate(rate);
    }

    public static void builderClearSubtitle(PlaybackInfo builder) {
        builder.clearSubtitle();
    }

    public static void builderSetSubtitle(PlaybackInfo builder, String subtitle) {
        builder.setSubtitle(subtitle);
    }

    public static PlaybackInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public final double getRate() {
        return this.rate_;
    }

    public final float getVolume() {
        return this.volume_;
    }

    public final long getDuration() {
        return this.duration_;
    }

    public final long getTimestamp() {
        return this.timestamp_;
    }

    public final String getTitle() {
        return this.title_;
    }

    public final String getSubtitle() {
        return this.subtitle_;
    }

    public final boolean hasRate() {
        return (this.bitField0_ & 32) != 0;
    }

    public final boolean hasVolume() {
        return (this.bitField0_ & 16) != 0;
    }

    public final boolean hasDuration() {
        return (this.bitField0_ & 8) != 0;
    }

    public final boolean hasTimestamp() {
        return (this.bitField0_ & 1) != 0;
    }

    public final boolean hasSubtitle() {
        return (this.bitField0_ & 4) != 0;
    }
}
