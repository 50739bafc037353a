package com.qualcomm.qti.snpe;

/**
 * A singleton class to handle SNPE errors and exceptions.
 */

public class SnpeError
{

    /**
     * Created on the first getInstance() call and reused after that.
     */
    private static SnpeError mInstance = null;


    /**
     * Each constant pairs a numeric code, put on the exception, with a base message. getError
     * matches native text against these messages, so editing a message's wording changes which
     * native errors map to it.
     */
    public enum Error {

        /**
         * SNPE NETWORK BUILDER ERROR CODES
         */

        NETWORK_BUNDLE_ACCESS_ERROR(10, "Unable to access network initialization bundle!"),
        NETWORK_OBJECT_ACCESS_ERROR(11, "Unable to access network object!"),
        NETWORK_RELEASE_ERROR(12, "Unable to release managed network!"),
        MODEL_READ_ERROR(13, "Unable to read model file path!"),
        BUFFER_STREAM_ACCESS_ERROR(14, "Unable to access model NativeBufferOutputStream!"),
        RUNTIME_ORDINAL_ERROR(15, "Runtime ordinal error"),
        BUFFER_ENCODING_ERROR(16, "Failed to cast UserBuffer Encoding to TF8."),

        /**
         * SNPE NETWORK ERROR CODES
         */
        NETWORK_TENSOR_ACCESS_ERROR(17, "Unable to access network tensor."),
        INPUT_TENSOR_ACCESS_ERROR(18, "Unable to access input tensor ByteBuffer!"),
        INVALID_INPUT_TENSOR_NULL_EMPTY(19, "Input tensor map can not be null or empty!"),
        INVALID_OUTPUT_TENSOR_NULL_EMPTY(20, "Output tensor map can not be null or empty"),
        INVALID_TENSOR_NULL(21, "Tensor can not be null:"),
        INVALID_TENSOR_INSTANCE(22, "Input Tensor must be an instance of "),
        INVALID_INPUT_NETWORK_TENSORS(23, "Tensor not amongst network input tensors: "),
        INVALID_OUTPUT_INSTANCE(24, "Output Tensor must be an instance of "),
        INVALID_OUTPUT_NETWORK_TENSORS(25, "Tensor not amongst network output tensors: "),

        /**
         * These two have no base text, so the exception message is only the code prefix plus
         * whatever extra message the caller supplies.
         */
        INVALID_TENSOR_SHAPE(26, ""),
        INVALID_TENSOR_DIMENSION(27, ""),
        ILLEGAL_TENSOR_SHAPE_NULL_EMPTY(28, "Tensor shape can not be null or empty!"),
        ILLEGAL_SHAPE_DIM(29, "Shape dimension can not be < 1!"),
        ILLEGAL_BUFFER_SIZE(30, "Buffer size has to be greater than 0"),
        ILLEGAL_STRIDE(31, "Strides can not be less than 1"),
        ILLEGAL_STEP_ZERO(32, "Step representing 0.0 has to be a valid 8-bit value"),
        ILLEGAL_STEP_VALUE(33, "Step size has to be a positive value"),
        ILLEGAL_BUFFER_NULL(34, "Buffer must be allocated, not null"),
        ILLEGAL_TENSOR_NAME(35, "Network has no tensor with name "),
        ILLEGAL_NETWORK_RELEASE(36, "Network instance already released!"),
        ILLEGAL_SELECTED_LAYER(37, "Selected layer is not amongst network output layers: "),
        ILLEGAL_USER_BUFFER_TENSOR(38, "UserBuffer tensor encodings do not match"),

        /**
         * SNPE TENSOR ERROR CODES
         */
        TENSOR_BUNDLE_ACCESS_ERROR(39, "Unable to access tensor initialization bundle!"),
        TENSOR_CREATION_ERROR(40, "Unable to create native tensor!"),
        TENSOR_MANAGE_ERROR(41, "Unable to release managed tensor!"),
        TENSOR_RELEASE_ERROR(42, "FloatTensor instance already released!"),

        /**
         * USER BUFFER TENSOR ERROR CODES
         */
        BUFFER_BUNDLE_ACCESS_ERROR(43, "Unable to access user buffer tensor initialization bundle!"),
        BUFFER_TENSOR_ADDRESS_ACCESS_ERROR(44, "Unable to access user buffer tensor address!"),
        BYTE_BUFFER_DIRECT_ERROR(45, "ByteBuffer is not a direct buffer"),
        BYTE_BUFFER_ORDER_ERROR(46, "ByteBuffer has a different byte order than that of underlying platform"),
        USER_BUFFER_RELEASE_ERROR(47, "TF8UserBufferTensor instance already released!"),

        /**
         * NATIVE BUFFER OUTPUT STREAM ERROR CODES
         */
        BUFFER_OS_RETRIEVE_ERROR_MESSAGE(48, "Unable to retrieve managed NativeBufferOutputStream"),
        BUFFER_OS_SOURCE_ACCESS_ERROR_MESSAGE(49, "Unable to access NativeBufferOutputStream source buffer!"),
        BUFFER_OS_RELEASE_ERROR(50, "Unable to release managed NativeBufferOutputStream"),
        BUFFER_OS_SIZE_ERROR(51, "Not allowed to write beyond buffer size."),
        BUFFER_STREAM_INVALID_ERROR(52, "Buffer stream size is invalid: "),
        BUFFER_SOURCE_NOT_DIRECT_ERROR(53, "Source buffer must be direct!"),

        /**
         * SNPE JNI INITIALIZATION ERROR CODE
         */
        JNI_INITIALIZE_ERROR(54, "Failed to initialize native JNI caches."),
        DSP_INITIALIZE_ERROR(55, "Failed to initialize DSP LIBRARY PATH."),

        /**
         * SNPE BUILDER ARGUMENT ERROR CODE
         */

        RUNTIME_ORDER_NULL_OR_EMPTY_ERROR(56, "Runtime order can not be null or empty."),
        RUNTIME_NULL_ERROR(57, "Runtime order can not be null."),
        INPUT_DIMEN_NULL_OR_EMPTY_ERROR(58, "Input dimensions can not be null."),
        OUTPUT_LAYER_NULL_ERROR(59, "Output layers can not be null."),
        MODEL_FILE_NULL_ERROR(60, "Model file can not be null."),
        FILE_EXISTENCE_ERROR(61, "File does not exist: "),
        FILE_READ_ERROR(62, "Can not read from file: "),
        PERFORMANCE_PROFILE_NULL_ERROR(63, "Performance profile can not be null."),
        EXECUTION_PRIORITY_NULL_ERROR(64, "Execution priority hint can not be null."),
        CACHE_TAG_NULL_ERROR(65, "cacheTag is null"),
        CACHE_TAG_EMPTY_ERROR(66, "cacheTag is empty"),
        CONTEXT_NULL_ERROR(67, "context is null"),
        DIRECTORY_PATH_NULL_ERROR(68, "Directory path is null"),
        DIRECTORY_PATH_EMPTY_ERROR(69, "Directory path is empty"),
        DIRECTORY_EXISTENCE_ERROR(70, "Directory does not exist:"),
        NOT_A_DIRECTORY_ERROR(71, "Not a directory: "),
        FILE_WRITE_ERROR(72, "Can not write into file: "),
        RUNTIME_TARGET_NOT_SUPPORTED_ERROR(73, "None of the selected runtime targets are supported."),
        IO_STREAM_NULL_ERROR(74, "Stream can not be null."),
        IO_MODEL_SIZE_INVALID_ERROR(75, "Model size can not be <= 0."),
        IO_SIZE_MISMATCH_ERROR(76, "The expected model stream size and actual mismatch."),
        PROFILE_LEVEL_NULL_ERROR(77, "The profiling level set is invalid or empty.");






        /**
         * Maps a native error message to a constant by substring match. Only the constants listed
         * below are checked, and the first match wins, so if one message contains another, the
         * earlier check takes it. A null argument throws NullPointerException from contains().
         */
        private static Error getError(String exceptionMessage) {

            if (exceptionMessage.contains(NETWORK_BUNDLE_ACCESS_ERROR.message))
                return NETWORK_BUNDLE_ACCESS_ERROR;

            else if (exceptionMessage.contains(NETWORK_OBJECT_ACCESS_ERROR.message))
                return NETWORK_OBJECT_ACCESS_ERROR;

            else if (exceptionMessage.contains(NETWORK_RELEASE_ERROR.message))
                return NETWORK_RELEASE_ERROR;

            else if (exceptionMessage.contains(MODEL_READ_ERROR.message))
                return MODEL_READ_ERROR;

            else if (exceptionMessage.contains(BUFFER_STREAM_ACCESS_ERROR.message))
                return BUFFER_STREAM_ACCESS_ERROR;

            else if (exceptionMessage.contains(RUNTIME_ORDINAL_ERROR.message))
                return RUNTIME_ORDINAL_ERROR;

            else if (exceptionMessage.contains(BUFFER_ENCODING_ERROR.message))
                return BUFFER_ENCODING_ERROR;

            else if (exceptionMessage.contains(NETWORK_TENSOR_ACCESS_ERROR.message))
                return NETWORK_TENSOR_ACCESS_ERROR;


            else if (exceptionMessage.contains(INPUT_TENSOR_ACCESS_ERROR.message))
                return INPUT_TENSOR_ACCESS_ERROR;

            else if (exceptionMessage.contains(TENSOR_BUNDLE_ACCESS_ERROR.message))
                return TENSOR_BUNDLE_ACCESS_ERROR;

            else if (exceptionMessage.contains(TENSOR_CREATION_ERROR.message))
                return TENSOR_CREATION_ERROR;

            else if (exceptionMessage.contains(TENSOR_MANAGE_ERROR.message))
                return TENSOR_MANAGE_ERROR;

            else if (exceptionMessage.contains(BUFFER_BUNDLE_ACCESS_ERROR.message))
                return BUFFER_BUNDLE_ACCESS_ERROR;

            else if (exceptionMessage.contains(BUFFER_TENSOR_ADDRESS_ACCESS_ERROR.message))
                return BUFFER_TENSOR_ADDRESS_ACCESS_ERROR;

            else if (exceptionMessage.contains(BUFFER_OS_RETRIEVE_ERROR_MESSAGE.message))
                return BUFFER_OS_RETRIEVE_ERROR_MESSAGE;

            else if (exceptionMessage.contains(BUFFER_OS_SOURCE_ACCESS_ERROR_MESSAGE.message))
                return BUFFER_OS_SOURCE_ACCESS_ERROR_MESSAGE;

            else if (exceptionMessage.contains(BUFFER_OS_RELEASE_ERROR.message))
                return BUFFER_OS_RELEASE_ERROR;

            else if (exceptionMessage.contains(BUFFER_OS_SIZE_ERROR.message))
                return BUFFER_OS_SIZE_ERROR;

            else if (exceptionMessage.contains(JNI_INITIALIZE_ERROR.message))
                return JNI_INITIALIZE_ERROR;

            else if (exceptionMessage.contains(DSP_INITIALIZE_ERROR.message))
                return DSP_INITIALIZE_ERROR;

            // No known message was found; getSnpeNativeError then uses code 0.
            return null;
        }

        /**
         * Read directly by the enclosing SnpeError factories. Nested private members are visible
         * to the outer class.
         */
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;

        }
    }

    /**
     * Exception for general SNPE Errors.
     */
    public class SnpeException extends RuntimeException {

        /**
         * Inner, non-static class: an instance needs an enclosing SnpeError, and the private
         * constructors mean only SnpeError's factory methods create these. Code 0 marks a native
         * error with no matching Error constant.
         */
        private int code;

        /**
         * Instantiates a new Snpe exception.
         *
         * @param code    the error code
         * @param message the error message
         */
        private SnpeException(int code, String message) {
            // The message arrives already formatted with the code prefix by the factory.
            super(message);
            this.code = code;
        }

        /**
         * Returns the error code.
         *
         * @return the integer error code
         */
        public int getErrorCode() {
            return code;
        }
    }

    /**
     * Exception for errors related to SNPE input/output streams.
     */
    public class SnpeIOException extends SnpeException {

        /**
         * The subclasses only tag the error's category. The code and message come from the same
         * Error constants.
         */
        private SnpeIOException(int code, String message) {
            super(code, message);
        }
    }

    /**
     * Exception for errors related to illegal arguments or state.
     */
    public class IllegalArgsOrStateException extends SnpeException {

        private IllegalArgsOrStateException(int code, String message) {
            super(code, message);
        }
    }

    /**
     * Exception for errors related to invalid input.
     */
    public class InvalidInputException extends SnpeException {

        private InvalidInputException(int code, String message) {
            super(code, message);
        }
    }

    /**
     * Exception for errors related to native SNPE.
     */
    public class NativeException extends SnpeException {

        private NativeException(int code, String message) {
            super(code, message);
        }
    }

    /**
     * Private, so getInstance() is the only way to get an instance.
     */
    private SnpeError() {
    }

    /**
     * Creates and returns an instance of the SnpeError class.
     *
     * @return the SnpeError instance
     */
    public static SnpeError getInstance() {
        if (mInstance == null)
            mInstance = new SnpeError();
        return mInstance;
    }


    private String getErrorMessage(int error_code, String error_message, String extra_message) {
        // Example: code 30 with no extra gives "error_code : 30 error_message: Buffer size has to
        // be greater than 0". The extra text is appended with no separator, which is why several
        // base messages end in ": " or a space. A null extra is appended as "null".
        return "error_code : " + error_code + " error_message: " + error_message + extra_message;
    }

    /**
     * Creates an IllegalArgsOrStateException
     *
     * @param errorEnum The SnpeError.Error enum message for this error
     * @return the exception
     */
    public IllegalArgsOrStateException getIllegalError(Error errorEnum) {
        // Passes an empty extra, so nothing follows the base message.
        return new IllegalArgsOrStateException(errorEnum.code, getErrorMessage(errorEnum.code, errorEnum.message, ""));
    }

    /**
     * Creates an IllegalArgsOrStateException with an additional message
     *
     * @param errorEnum    The SnpeError.Error enum message for this error
     * @param extra_message An additional message to be added to the exception
     * @return the exception
     */
    public IllegalArgsOrStateException getIllegalError(Error errorEnum, String extra_message) {
        return new IllegalArgsOrStateException(errorEnum.code, getErrorMessage(errorEnum.code, errorEnum.message, extra_message));
    }

    /**
     * Creates a SnpeIOException
     *
     * @param errorEnum    The SnpeError.Error enum message for this error
     * @return the exception
     */
    public SnpeIOException getIOError(Error errorEnum) {
        return new SnpeIOException(errorEnum.code, getErrorMessage(errorEnum.code, errorEnum.message, ""));
    }

    /**
     * Creates a SnpeIOException with an additional message
     *
     * @param errorEnum    The SnpeError.Error enum message for this error
     * @param extra_message An additional message to be added to the exception
     * @return the exception
     */
    public SnpeIOException getIOError(Error errorEnum, String extra_message) {
        return new SnpeIOException(errorEnum.code, getErrorMessage(errorEnum.code, errorEnum.message, extra_message));
    }

    /**
     * Creates a InvalidInputException
     *
     * @param errorEnum    The SnpeError.Error enum message for this error
     * @return the exception
     */
    public InvalidInputException getInvalidInputError(Error errorEnum) {
        return new InvalidInputException(errorEnum.code, getErrorMessage(errorEnum.code, errorEnum.message, ""));
    }

    /**
     * Creates an InvalidInputException with an additional message
     *
     * @param errorEnum    The SnpeError.Error enum message for this error
     * @param extra_message An additional message to be added to the exception
     * @return the exception
     */
    public InvalidInputException getInvalidInputError(Error errorEnum, String extra_message) {
        return new InvalidInputException(errorEnum.code, getErrorMessage(errorEnum.code, errorEnum.message, extra_message));
    }


    /**
     * Creates a SnpeException for errors related to internal C++ SNPE Implementation
     *
     * @param nativeMessage error message from the native implementation
     * @return the exception
     */
    public NativeException getSnpeNativeError(String nativeMessage) {

        // Tries to recognise the native text as one of the known errors.
        SnpeError.Error error = SnpeError.Error.getError(nativeMessage);
        // Unrecognised: the raw native text is kept unchanged, with no code prefix, and code 0.
        if (error == null)
            return new NativeException(0, nativeMessage);
        // Recognised: the native text is replaced by the enum's message, so any extra detail in
        // the native string is not kept.
        return new NativeException(error.code, "error_code : " + error.code + " error_message: " + error.message);
    }
}
