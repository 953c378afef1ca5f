package com.chinamobile.contacts.im.call.data.experience;

/**
 * The voicemail free-trial result as the voicemail settings screen receives it.
 */
public interface ExperienceCallback extends com.chinamobile.contacts.im.call.net.callback.ExperienceCallback {
}
