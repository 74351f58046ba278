/*
 * Defines the error codes exchanged with the server as a protobuf enum, and builds, when the class
 * loads, the file descriptor that describes that enum. The numbers are sparse (0 to 6, 16 to 19,
 * 32, 48 to 50 and so on), and forNumber maps each one back to its constant, returning null for
 * any other number. UNRECOGNIZED stands for a value outside this set and has no usable number. The
 * descriptor lookups in the enum reach the static field filled by the static block, which runs
 * when the outer class is first initialized, so descriptor-based calls work once that class has
 * loaded.
 */
package com.galrinor.network.api.protocol;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public final class ErrorCodeOuterClass {

  /**
   * The private constructor means the class only serves as a holder for static members.
   */
  private ErrorCodeOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    // The cast selects the lite overload, whose body is empty, so both overloads leave the
    // registry unchanged.
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  /**
   * Protobuf enum {@code ErrorCode}
   */
  public enum ErrorCode
      implements ProtocolMessageEnum {
    /**
     * <code>SUCCESS = 0;</code>
     */
    SUCCESS(0),
    /**
     * <code>UNKNOWN_ERROR = 1;</code>
     */
    UNKNOWN_ERROR(1),
    /**
     * <code>PARAMETER_ERROR = 2;</code>
     */
    PARAMETER_ERROR(2),
    /**
     * <code>CHECKSUM_ERROR = 3;</code>
     */
    CHECKSUM_ERROR(3),
    /**
     * <code>API_NOT_EXISTS_ERROR = 4;</code>
     */
    API_NOT_EXISTS_ERROR(4),
    /**
     * <code>NETWORK_ERROR = 5;</code>
     */
    NETWORK_ERROR(5),
    /**
     * <code>HTTP_ERROR = 6;</code>
     */
    HTTP_ERROR(6),
    /**
     * <code>TOKEN_EXPIRE_ERROR = 16;</code>
     */
    TOKEN_EXPIRE_ERROR(16),
    /**
     * <code>REFRESH_TOKEN_EXPIRE_ERROR = 17;</code>
     */
    REFRESH_TOKEN_EXPIRE_ERROR(17),
    /**
     * <code>SERVER_MAINTAINING_ERROR = 18;</code>
     */
    SERVER_MAINTAINING_ERROR(18),
    /**
     * <code>FACEBOOK_ALREADY_BINDED_ERROR = 19;</code>
     */
    FACEBOOK_ALREADY_BINDED_ERROR(19),
    /**
     * <code>FACEBOOK_AUTH_EXPIRE_ERROR = 32;</code>
     */
    FACEBOOK_AUTH_EXPIRE_ERROR(32),
    /**
     * <code>PROFILE_EXISTS_ERROR = 48;</code>
     */
    PROFILE_EXISTS_ERROR(48),
    /**
     * <code>PROFILE_NOT_EXISTS_ERROR = 49;</code>
     */
    PROFILE_NOT_EXISTS_ERROR(49),
    /**
     * <code>PROFILE_VERSION_CONFLICTION_ERROR = 50;</code>
     */
    PROFILE_VERSION_CONFLICTION_ERROR(50),
    /**
     * <code>PAYMENT_NOT_EXISTS_ERROR = 64;</code>
     */
    PAYMENT_NOT_EXISTS_ERROR(64),
    /**
     * <code>PAYMENT_ALREADY_FULFILLED_ERROR = 65;</code>
     */
    PAYMENT_ALREADY_FULFILLED_ERROR(65),
    /**
     * <code>PAYMENT_VERIFY_ERROR = 66;</code>
     */
    PAYMENT_VERIFY_ERROR(66),
    /**
     * <code>GM_USER_NOT_EXIST_ERROR = 80;</code>
     */
    GM_USER_NOT_EXIST_ERROR(80),
    /**
     * Declaration order matters here and everywhere in this enum: getValueDescriptor and
     * valueOf(EnumValueDescriptor) index by ordinal, so the constants must stay in the same order
     * as the descriptor's values.
     */
    GM_PASSWORD_MISMATCH_ERROR(81),
    /**
     * <code>REWARD_KEY_NOT_EXISTS_ERROR = 96;</code>
     */
    REWARD_KEY_NOT_EXISTS_ERROR(96),
    /**
     * <code>REWARD_KEY_ALREADY_CLAIMED_ERROR = 97;</code>
     */
    REWARD_KEY_ALREADY_CLAIMED_ERROR(97),
    /**
     * <code>REWARD_KEY_EXPIRE_ERROR = 98;</code>
     */
    REWARD_KEY_EXPIRE_ERROR(98),
    /**
     * <code>LEADERBOARD_WRONG_TIME_ERROR = 128;</code>
     */
    LEADERBOARD_WRONG_TIME_ERROR(128),
    /**
     * UNRECOGNIZED is never returned by forNumber; it only comes from valueOf(EnumValueDescriptor)
     * when the descriptor's index is -1, and getNumber throws for it instead of returning -1.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>SUCCESS = 0;</code>
     */
    public static final int SUCCESS_VALUE = 0;
    /**
     * <code>UNKNOWN_ERROR = 1;</code>
     */
    public static final int UNKNOWN_ERROR_VALUE = 1;
    /**
     * <code>PARAMETER_ERROR = 2;</code>
     */
    public static final int PARAMETER_ERROR_VALUE = 2;
    /**
     * <code>CHECKSUM_ERROR = 3;</code>
     */
    public static final int CHECKSUM_ERROR_VALUE = 3;
    /**
     * <code>API_NOT_EXISTS_ERROR = 4;</code>
     */
    public static final int API_NOT_EXISTS_ERROR_VALUE = 4;
    /**
     * <code>NETWORK_ERROR = 5;</code>
     */
    public static final int NETWORK_ERROR_VALUE = 5;
    /**
     * <code>HTTP_ERROR = 6;</code>
     */
    public static final int HTTP_ERROR_VALUE = 6;
    /**
     * <code>TOKEN_EXPIRE_ERROR = 16;</code>
     */
    public static final int TOKEN_EXPIRE_ERROR_VALUE = 16;
    /**
     * <code>REFRESH_TOKEN_EXPIRE_ERROR = 17;</code>
     */
    public static final int REFRESH_TOKEN_EXPIRE_ERROR_VALUE = 17;
    /**
     * <code>SERVER_MAINTAINING_ERROR = 18;</code>
     */
    public static final int SERVER_MAINTAINING_ERROR_VALUE = 18;
    /**
     * <code>FACEBOOK_ALREADY_BINDED_ERROR = 19;</code>
     */
    public static final int FACEBOOK_ALREADY_BINDED_ERROR_VALUE = 19;
    /**
     * <code>FACEBOOK_AUTH_EXPIRE_ERROR = 32;</code>
     */
    public static final int FACEBOOK_AUTH_EXPIRE_ERROR_VALUE = 32;
    /**
     * <code>PROFILE_EXISTS_ERROR = 48;</code>
     */
    public static final int PROFILE_EXISTS_ERROR_VALUE = 48;
    /**
     * <code>PROFILE_NOT_EXISTS_ERROR = 49;</code>
     */
    public static final int PROFILE_NOT_EXISTS_ERROR_VALUE = 49;
    /**
     * <code>PROFILE_VERSION_CONFLICTION_ERROR = 50;</code>
     */
    public static final int PROFILE_VERSION_CONFLICTION_ERROR_VALUE = 50;
    /**
     * <code>PAYMENT_NOT_EXISTS_ERROR = 64;</code>
     */
    public static final int PAYMENT_NOT_EXISTS_ERROR_VALUE = 64;
    /**
     * <code>PAYMENT_ALREADY_FULFILLED_ERROR = 65;</code>
     */
    public static final int PAYMENT_ALREADY_FULFILLED_ERROR_VALUE = 65;
    /**
     * <code>PAYMENT_VERIFY_ERROR = 66;</code>
     */
    public static final int PAYMENT_VERIFY_ERROR_VALUE = 66;
    /**
     * <code>GM_USER_NOT_EXIST_ERROR = 80;</code>
     */
    public static final int GM_USER_NOT_EXIST_ERROR_VALUE = 80;
    /**
     * Each of these int constants equals what getNumber returns for the matching constant, so they
     * can be used as case labels when switching on a raw number.
     */
    public static final int GM_PASSWORD_MISMATCH_ERROR_VALUE = 81;
    /**
     * <code>REWARD_KEY_NOT_EXISTS_ERROR = 96;</code>
     */
    public static final int REWARD_KEY_NOT_EXISTS_ERROR_VALUE = 96;
    /**
     * <code>REWARD_KEY_ALREADY_CLAIMED_ERROR = 97;</code>
     */
    public static final int REWARD_KEY_ALREADY_CLAIMED_ERROR_VALUE = 97;
    /**
     * <code>REWARD_KEY_EXPIRE_ERROR = 98;</code>
     */
    public static final int REWARD_KEY_EXPIRE_ERROR_VALUE = 98;
    /**
     * <code>LEADERBOARD_WRONG_TIME_ERROR = 128;</code>
     */
    public static final int LEADERBOARD_WRONG_TIME_ERROR_VALUE = 128;


    /**
     * Returns the wire number, for example 16 for TOKEN_EXPIRE_ERROR; UNRECOGNIZED has no real
     * number, so asking for one is an error.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ErrorCode valueOf(int value) {
      // This behaves exactly like forNumber, including returning null for an unknown number.
      return forNumber(value);
    }

    public static ErrorCode forNumber(int value) {
      // Only the listed numbers map to a constant; a gap such as 7, or -1, falls to the default
      // and yields null, so callers must check for null rather than expect UNRECOGNIZED.
      switch (value) {
        case 0: return SUCCESS;
        case 1: return UNKNOWN_ERROR;
        case 2: return PARAMETER_ERROR;
        case 3: return CHECKSUM_ERROR;
        case 4: return API_NOT_EXISTS_ERROR;
        case 5: return NETWORK_ERROR;
        case 6: return HTTP_ERROR;
        case 16: return TOKEN_EXPIRE_ERROR;
        case 17: return REFRESH_TOKEN_EXPIRE_ERROR;
        case 18: return SERVER_MAINTAINING_ERROR;
        case 19: return FACEBOOK_ALREADY_BINDED_ERROR;
        case 32: return FACEBOOK_AUTH_EXPIRE_ERROR;
        case 48: return PROFILE_EXISTS_ERROR;
        case 49: return PROFILE_NOT_EXISTS_ERROR;
        case 50: return PROFILE_VERSION_CONFLICTION_ERROR;
        case 64: return PAYMENT_NOT_EXISTS_ERROR;
        case 65: return PAYMENT_ALREADY_FULFILLED_ERROR;
        case 66: return PAYMENT_VERIFY_ERROR;
        case 80: return GM_USER_NOT_EXIST_ERROR;
        case 81: return GM_PASSWORD_MISMATCH_ERROR;
        case 96: return REWARD_KEY_NOT_EXISTS_ERROR;
        case 97: return REWARD_KEY_ALREADY_CLAIMED_ERROR;
        case 98: return REWARD_KEY_EXPIRE_ERROR;
        case 128: return LEADERBOARD_WRONG_TIME_ERROR;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<ErrorCode>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * The protobuf runtime uses this map to turn parsed numbers into constants; it delegates to
     * forNumber, so unknown numbers come back as null here as well.
     */
    private static final Internal.EnumLiteMap<
        ErrorCode> internalValueMap =
          new Internal.EnumLiteMap<ErrorCode>() {
            public ErrorCode findValueByNumber(int number) {
              return ErrorCode.forNumber(number);
            }
          };

    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // The ordinal is used as the index into the descriptor's values, so PARAMETER_ERROR, at
      // ordinal 2, gets the value descriptor at index 2.
      return getDescriptor().getValues().get(ordinal());
    }
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      // This enum is the first enum type, at index 0, in the file descriptor; calling the outer
      // class's static getDescriptor ensures its static block has already built that descriptor.
      return com.galrinor.network.api.protocol.ErrorCodeOuterClass.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * The array is cached once because values() returns a fresh copy on each call, and valueOf
     * below only needs to read it.
     */
    private static final ErrorCode[] VALUES = values();

    public static ErrorCode valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // A descriptor belonging to a different enum type is rejected rather than being mapped by
      // index to an unrelated constant.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // An index of -1 marks a value this enum does not know, and it is reported as UNRECOGNIZED
      // instead of indexing the array.
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      // Otherwise the descriptor index equals the ordinal; for example, index 7 gives
      // TOKEN_EXPIRE_ERROR, which comes after the seven constants numbered 0 to 6.
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private ErrorCode(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:ErrorCode)
  }


  /**
   * Returns the descriptor that the assigner set during the static block below.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * The field cannot be final because it is assigned inside the assigner's callback rather than
   * directly in the initializer.
   */
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized description of the proto file is split into concatenated string literals and
    // parsed exactly as written, so any change must keep it a valid serialized descriptor.
    java.lang.String[] descriptorData = {
      "\n\020error_code.proto*\252\005\n\tErrorCode\022\013\n\007SUC" +
      "CESS\020\000\022\021\n\rUNKNOWN_ERROR\020\001\022\023\n\017PARAMETER" +
      "_ERROR\020\002\022\022\n\016CHECKSUM_ERROR\020\003\022\030\n\024API_NOT" +
      "_EXISTS_ERROR\020\004\022\021\n\rNETWORK_ERROR\020\005\022\016\n\nHT" +
      "TP_ERROR\020\006\022\026\n\022TOKEN_EXPIRE_ERROR\020\020\022\036\n\032R" +
      "EFRESH_TOKEN_EXPIRE_ERROR\020\021\022\034\n\030SERVER_MA" +
      "INTAINING_ERROR\020\022\022!\n\035FACEBOOK_ALREADY_BI" +
      "NDED_ERROR\020\023\022\036\n\032FACEBOOK_AUTH_EXPIRE_ERR" +
      "OR\020 \022\030\n\024PROFILE_EXISTS_ERROR\0200\022\034\n\030PROFIL" +
      "E_NOT_EXISTS_ERROR\0201\022%\n!PROFILE_VERSION_" +
      "CONFLICTION_ERROR\0202\022\034\n\030PAYMENT_NOT_EXIST" +
      "S_ERROR\020@\022#\n\037PAYMENT_ALREADY_FULFILLED_E" +
      "RROR\020A\022\030\n\024PAYMENT_VERIFY_ERROR\020B\022\033\n\027GM_U" +
      "SER_NOT_EXIST_ERROR\020P\022\036\n\032GM_PASSWORD_MIS" +
      "MATCH_ERROR\020Q\022\037\n\033REWARD_KEY_NOT_EXISTS_E" +
      "RROR\020`\022$\n REWARD_KEY_ALREADY_CLAIMED_ERRO" +
      "R\020a\022\033\n\027REWARD_KEY_EXPIRE_ERROR\020b\022!\n\034LEADE" +
      "RBOARD_WRONG_TIME_ERROR\020\200\001BT\n#com.dragonp" +
      "lus.network.api.protocolZ\tprotocols\252\002!Dr" +
      "agonU3DSDK.Network.API.Protocolb\006proto3"
    };
    // The callback stores the built root in the static field and returns null, so no extension
    // registry is supplied.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.    InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // The descriptor is built from the serialized data with an empty array of dependency files;
    // the assigner runs during this call, so descriptor is set once the static block finishes.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
  }

  // @@protoc_insertion_point(outer_class_scope)
}
