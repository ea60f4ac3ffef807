// Stand-in for the publisher's platform SDK (sign-in and billing): the callback it answers through.
package com.obvifen.commonsdk;

import android.os.Bundle;

public interface ICommonCallback {
    void commonCallFunc(int funcId, int status, String message, Bundle extras);
}
