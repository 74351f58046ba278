package com.galrinor.network.api.protocol;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Common {
    private Common() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        Common.registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return Common.descriptor;
    }

    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_ClientConfig_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_ClientConfig_fieldAccessorTable;

    static {
        String[] descriptorData = new String[]{"\n\fcommon.proto\"\u001c\n\fClientConfig\u0012\f\n\u0004json\u0018\u0001 \u0001(\t*\u008a\u0001\n\bPlatform\u0012\u0010\n\fPLATFORM_IOS\u0010\u0000\u0012\u0015\n\u0011PLATFORM_FACEBOOK\u0010\u0001\u0012\u0013\n\u000fPLATFORM_AMAZON\u0010\u0002\u0012\u0013\n\u000fPLATFORM_GOOGLE\u0010\u0003\u0012\u0010" +
                "\n\fPLATFORM_WP8\u0010\u0004\u0012\u0019\n\u0015PLATFORM_UNITY_EDITOR\u0010\u0005*T\n\nPlayerType\u0012\u0015\n\u0011PLAYER_TYPE_GUEST\u0010\u0000\u0012\u0018\n\u0014PLAYER_TYPE_FACEBOOK\u0010\u0001\u0012\u0015\n\u0011PLAYER_TYPE_EMAIL\u0010\u0002BT\n#com.dragonplus.network.api.protocolZ\tprotocols\u00aa\u0002!DragonU3DSDK.Network.API.Protocolb\u0006proto3"};
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                Common.descriptor = root;
                return null;
            }
        });
        internal_static_ClientConfig_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_ClientConfig_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(Common.internal_static_ClientConfig_descriptor, new String[]{"Json"});
    }

    public interface ClientConfigOrBuilder extends MessageOrBuilder {
        String getJson();

        ByteString getJsonBytes();
    }

    public enum Platform implements ProtocolMessageEnum {
        PLATFORM_IOS(0),
        PLATFORM_FACEBOOK(1),
        PLATFORM_AMAZON(2),
        PLATFORM_GOOGLE(3),
        PLATFORM_WP8(4),
        PLATFORM_UNITY_EDITOR(5),
        UNRECOGNIZED(-1);

        public static final int PLATFORM_IOS_VALUE = 0;
        public static final int PLATFORM_FACEBOOK_VALUE = 1;
        public static final int PLATFORM_AMAZON_VALUE = 2;
        public static final int PLATFORM_GOOGLE_VALUE = 3;
        public static final int PLATFORM_WP8_VALUE = 4;
        public static final int PLATFORM_UNITY_EDITOR_VALUE = 5;
        private final int value;
        private static final Internal.EnumLiteMap<Platform> internalValueMap = new Internal.EnumLiteMap<Platform>() {
            public Platform findValueByNumber(int number) {
                return Common.Platform.forNumber(number);
            }
        };
        private static final Platform[] VALUES = values();

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            } else {
                return this.value;
            }
        }

        @Deprecated
        public static Platform valueOf(int value) {
            return Common.Platform.forNumber(value);
        }

        public static Platform forNumber(int value) {
            switch (value) {
                case 0:
                    return PLATFORM_IOS;
                case 1:
                    return PLATFORM_FACEBOOK;
                case 2:
                    return PLATFORM_AMAZON;
                case 3:
                    return PLATFORM_GOOGLE;
                case 4:
                    return PLATFORM_WP8;
                case 5:
                    return PLATFORM_UNITY_EDITOR;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<Platform> internalGetValueMap() {
            return Common.Platform.internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return this.getDescriptor().getValues().get(this.ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return Common.getDescriptor().getEnumTypes().get(0);
        }

        public static Platform valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else {
                return desc.getIndex() == -1 ? UNRECOGNIZED : Common.Platform.VALUES[desc.getIndex()];
            }
        }

        private Platform(int value) {
            this.value = value;
        }
    }

    public static final class ClientConfig extends GeneratedMessageV3 implements ClientConfigOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int JSON_FIELD_NUMBER = 1;
        private volatile Object json_;
        private byte memoizedIsInitialized;
        private static final ClientConfig DEFAULT_INSTANCE = new ClientConfig();
        private static final Parser<ClientConfig> PARSER = new AbstractParser<ClientConfig>() {
            public ClientConfig parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ClientConfig(input, extensionRegistry);
            }
        };

        private ClientConfig(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private ClientConfig() {
            this.memoizedIsInitialized = -1;
            this.json_ = "";
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private ClientConfig(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;

                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            String s = input.readStringRequireUtf8();
                            this.json_ = s;
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Common.internal_static_ClientConfig_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Common.internal_static_ClientConfig_fieldAccessorTable.ensureFieldAccessorsInitialized(Common.ClientConfig.class, Common.ClientConfig.Builder.class);
        }

        public String getJson() {
            Object ref = this.json_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.json_ = s;
                return s;
            }
        }

        public ByteString getJsonBytes() {
            Object ref = this.json_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.json_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.getJsonBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.json_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (!this.getJsonBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(1, this.json_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof Common.ClientConfig)) {
                return super.equals(obj);
            } else {
                Common.ClientConfig other = (Common.ClientConfig) obj;
                boolean result = true;
                result = result && this.getJson().equals(other.getJson());
                result = result && this.unknownFields.equals(other.unknownFields);
                return result;
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779;
                hash = hash + getDescriptor().hashCode();
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getJson().hashCode();
                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static Common.ClientConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ClientConfig> parser() {
            return PARSER;
        }

        public Parser<ClientConfig> getParserForType() {
            return PARSER;
        }

        public Common.ClientConfig getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Common.ClientConfig.Builder newBuilder() {
            return getDefaultInstance().toBuilder();
        }

        public static Common.ClientConfig.Builder newBuilder(Common.ClientConfig prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Common.ClientConfig.Builder newBuilderForType() {
            return newBuilder();
        }

        public Common.ClientConfig.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
        }

        protected ClientConfig.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new ClientConfig.Builder(parent);
        }

        public static Common.ClientConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Common.ClientConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Common.ClientConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Common.ClientConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Common.ClientConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Common.ClientConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Common.ClientConfig parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Common.ClientConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Common.ClientConfig parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Common.ClientConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Common.ClientConfig parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Common.ClientConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements Common.ClientConfigOrBuilder {
            private Object json_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Common.internal_static_ClientConfig_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Common.internal_static_ClientConfig_fieldAccessorTable.ensureFieldAccessorsInitialized(Common.ClientConfig.class, Builder.class);
            }

            private Builder() {
                this.json_ = "";
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.json_ = "";
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ClientConfig.alwaysUseFieldBuilders) {
                }

            }

            public Builder clear() {
                super.clear();
                this.json_ = "";
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Common.internal_static_ClientConfig_descriptor;
            }

            public ClientConfig getDefaultInstanceForType() {
                return Common.ClientConfig.getDefaultInstance();
            }

            public ClientConfig build() {
                Common.ClientConfig result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ClientConfig buildPartial() {
                Common.ClientConfig result = new Common.ClientConfig(this);
                result.json_ = this.json_;
                this.onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof Common.ClientConfig) {
                    return this.mergeFrom((Common.ClientConfig) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public Builder mergeFrom(Common.ClientConfig other) {
                if (other == Common.ClientConfig.getDefaultInstance()) {
                    return this;
                } else {
                    if (!other.getJson().isEmpty()) {
                        this.json_ = other.json_;
                        this.onChanged();
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Common.ClientConfig parsedMessage = null;

                try {
                    parsedMessage = Common.ClientConfig.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // keep whatever was read before the failure
                    parsedMessage = (Common.ClientConfig) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public String getJson() {
                Object ref = this.json_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.json_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getJsonBytes() {
                Object ref = this.json_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.json_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setJson(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.json_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Builder clearJson() {
                this.json_ = Common.ClientConfig.getDefaultInstance().getJson();
                this.onChanged();
                return this;
            }

            public Builder setJsonBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    Common.ClientConfig.checkByteStringIsUtf8(value);
                    this.json_ = value;
                    this.onChanged();
                    return this;
                }
            }
        }
    }

    public enum PlayerType implements ProtocolMessageEnum {
        PLAYER_TYPE_GUEST(0),
        PLAYER_TYPE_FACEBOOK(1),
        PLAYER_TYPE_EMAIL(2),
        UNRECOGNIZED(-1);

        public static final int PLAYER_TYPE_GUEST_VALUE = 0;
        public static final int PLAYER_TYPE_FACEBOOK_VALUE = 1;
        public static final int PLAYER_TYPE_EMAIL_VALUE = 2;
        private final int value;
        private static final Internal.EnumLiteMap<PlayerType> internalValueMap = new Internal.EnumLiteMap<PlayerType>() {
            public PlayerType findValueByNumber(int number) {
                return Common.PlayerType.forNumber(number);
            }
        };
        private static final PlayerType[] VALUES = values();

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            } else {
                return this.value;
            }
        }

        @Deprecated
        public static PlayerType valueOf(int value) {
            return Common.PlayerType.forNumber(value);
        }

        public static PlayerType forNumber(int value) {
            switch (value) {
                case 0:
                    return PLAYER_TYPE_GUEST;
                case 1:
                    return PLAYER_TYPE_FACEBOOK;
                case 2:
                    return PLAYER_TYPE_EMAIL;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<PlayerType> internalGetValueMap() {
            return Common.PlayerType.internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return this.getDescriptor().getValues().get(this.ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return Common.getDescriptor().getEnumTypes().get(1);
        }

        public static PlayerType valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else {
                return desc.getIndex() == -1 ? UNRECOGNIZED : Common.PlayerType.VALUES[desc.getIndex()];
            }
        }

        private PlayerType(int value) {
            this.value = value;
        }
    }
}
