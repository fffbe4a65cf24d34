// Stand-in for the iFlytek speech SDK: a recognition error. The stand-in dialog never reports one.
package com.iflytek.speech;

public class SpeechError {
}
