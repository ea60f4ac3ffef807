// Stand-in for the publisher SDK's platform info: this build belongs to no distribution channel.
package com.obvifen.commonsdk;

public class QdPlatInfo {
    private static final QdPlatInfo sInstance = new QdPlatInfo();

    public static QdPlatInfo getInstance() {
        return sInstance;
    }

    public String getDitchId() {
        return "";
    }
}
