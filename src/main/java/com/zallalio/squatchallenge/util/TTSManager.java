/*
 * Wraps one TextToSpeech engine. The constructor starts it and sets the device language once it
 * reports success; sayText speaks and stop silences.
 */
package com.zallalio.squatchallenge.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks the countdown. Each new text replaces whatever was still queued.
 */
public class TTSManager {

    private TextToSpeech textToSpeech;

    public TTSManager(Context context) {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.getDefault());
                }
            }
        });
    }

    public void sayText(String text) {
        // The text itself also serves as the utterance id.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }

    public void stop() {
        textToSpeech.stop();
    }
}
