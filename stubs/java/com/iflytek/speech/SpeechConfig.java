// Stand-in for the iFlytek speech SDK: the sample rate setting the app passes to RecognizerDialog.
package com.iflytek.speech;

public class SpeechConfig {

    public enum RATE {
        rate16k
    }
}
