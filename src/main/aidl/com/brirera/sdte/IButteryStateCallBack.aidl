package com.brirera.sdte;

interface IButteryStateCallBack {
    void setHightButtert(boolean hight);
    void setButtertState(boolean state);
    void requestFail(String message);
}
