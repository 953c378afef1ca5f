package com.chinamobile.contacts.im.call.data.experience;

import android.content.Context;

import com.chinamobile.contacts.im.voicemail.VoiceMailActivity;

/**
 * The voicemail free-trial request as the voicemail settings screen starts it; the "sending"
 * toast shows only when asked for.
 */
public class ExperienceTask extends VoiceMailActivity.GiveExperienceTask {

    private boolean showLoading = false;

    public ExperienceTask(Context context, ExperienceCallback callback) {
        super(context, callback);
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    protected void onPreExecute() {
        if (showLoading) {
            super.onPreExecute();
        }
    }
}
