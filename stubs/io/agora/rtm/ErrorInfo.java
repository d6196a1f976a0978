package io.agora.rtm;

/** Stand-in for the Agora RTM SDK (not served): the error code of a failed call (see RtmClient). */
public class ErrorInfo {
    private final int errorCode;

    ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
