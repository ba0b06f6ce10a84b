package com.brirera.sdte;

import com.brirera.sdte.IButteryStateCallBack;

interface IMyAidlInterface {
    void setSessionId(String sessionId, String userId, String deviceId);
    void registerCallback(IButteryStateCallBack callBack);
}
