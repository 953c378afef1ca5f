package com.chinamobile.contacts.im.setting;

import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.receiver.SmsInterceptReceiver;
import com.chinamobile.contacts.im.setting.manager.ConfigureSwitchEvent;

import cn.evledex.iclear.api.sync.SyncService;
import cn.evledex.iclear.api.sync.SyncServiceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import server.StandIns;

/**
 * The schedules: signed in through the login screen, the notice of a schedule invitation SMS opens the user's
 * schedules from the schedule server, and after a reboot the background sync asks it for that user's;
 * 添加 there adds one with the reminder the screen opens with, and the list shows it; a listed schedule
 * opens its detail with its organizer: 我 for the user's own, whose 编辑 saves with 更新, the number for an accepted
 * invitation from one not in the contacts, whose 编辑 is refused under a 确定 that closes the notice; 取消日程
 * on the only schedule of a day takes that day's row off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {

    private static final String MOBILE = "13812345678";
    private static final String FRIEND = "13911112222";
    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    @Test
    public void theInvitationNoticeShowsTheUsersSchedulesAndTheSyncAfterABootFetchesThem() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Sign-in goes on after the login screen has closed: it loads the side bar's switches, and with
        // the multi-number switch off it clears the app's notices before it tells the screens. The
        // invitation comes after that.
        SwitchesLoaded switches = new SwitchesLoaded();
        EventBus.getDefault().register(switches);
        signInFromTheCloudTab(app, MOBILE);
        waitFor(() -> switches.loaded);
        EventBus.getDefault().unregister(switches);
        standIns.iclear.addSchedule(MOBILE, "项目周会", "2030-01-10 10:00:00", "2030-01-10 11:00:00");
        standIns.iclear.addSchedule(MOBILE, "体检", "2030-01-12 08:30:00", "2030-01-12 09:30:00");
        // a friend not in the contacts invites the user
        standIns.iclear.addSchedule(FRIEND, "读书会", "2030-01-10 19:00:00", "2030-01-10 21:00:00", MOBILE);
        // the phone shows the app's main screen
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, Main.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        app.sendOrderedBroadcast(new Intent(SmsInterceptReceiver.Action)
                .putExtra("pdus", new Object[] { deliverPdu("1065813913928", "您的好友邀请您参加活动，请查看日程") })
                .putExtra("format", "3gpp"), null);
        final NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notices).getNotification(4131028) != null);
        Notification notice = shadowOf(notices).getNotification(4131028);
        assertEquals(SettingPowerNotesMainActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // That screen hosts the list through LocalActivityManager, which Robolectric's ActivityThread
        // cannot start: the list opens with the intent the screen starts it with.
        SettingPowerNotesListActivity schedules = Robolectric.buildActivity(SettingPowerNotesListActivity.class,
                SettingPowerNotesListActivity.createIntent(app)).setup().get();

        final ListView list = schedules.findViewById(R.id.setting_power_notes_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("2030-01-10 项目周会", texts((LinearLayout) list.getAdapter().getView(0, null, list)));
        assertEquals("2030-01-12 体检", texts((LinearLayout) list.getAdapter().getView(1, null, list)));

        final int asked = standIns.iclear.queries().size();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            if (SyncServiceManager.CRON_TRIGGER.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent sync = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (SyncService.class.getName().equals(started.getComponent().getClassName())) {
                sync = started;
            }
        }
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        waitFor(() -> standIns.iclear.queries().size() > asked);
        assertEquals(standIns.iclear.uid(MOBILE) + " 3", standIns.iclear.queries().get(asked));

        assertTrue(schedules.findViewById(R.id.add_power_notes_btn).isShown());
        schedules.findViewById(R.id.add_power_notes_btn).performClick();
        EditAndAddScheduleActivity add = Robolectric.buildActivity(EditAndAddScheduleActivity.class,
                shadowOf(schedules).getNextStartedActivity()).setup().get();
        String day = ((TextView) add.findViewById(R.id.btn_start_date)).getText().toString();
        ((EditText) add.findViewById(R.id.tv_title_edit)).setText("周报");
        View save = add.findViewById(R.id.contact_bottom_bar).findViewById(R.id.button_right);
        assertTrue(save.isShown());
        save.performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Back on the schedules screen, its host's onStart has the list reload, as the save asked.
        schedules.onViewShow(null);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // a day not shown yet goes after the days already listed
        assertEquals(day + " 周报", texts((LinearLayout) list.getAdapter().getView(2, null, list)));

        // The friend's invitation, under the host's 消息 tab (it hands that tab the invitations the list loaded), is
        // accepted from its detail, which shows the friend's number; back on the schedules tab the list shows it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        SettingInvitedNewsListActivity invitations = Robolectric.buildActivity(SettingInvitedNewsListActivity.class,
                SettingInvitedNewsListActivity.createIntent(app)).setup().get();
        invitations.onViewShow(schedules.getIActivityList());
        ListView invited = (ListView) ((ViewGroup) invitations.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(invited).populateItems();
        assertEquals("读书会", ((TextView) invited.getChildAt(0)).getText().toString());
        assertTrue(invited.getChildAt(0).isShown());
        invited.performItemClick(invited.getChildAt(0), 0, 0);
        InvitedNewsDetailActivity invitation = Robolectric.buildActivity(InvitedNewsDetailActivity.class,
                shadowOf(invitations).getNextStartedActivity()).setup().get();
        assertEquals(FRIEND, ((TextView) invitation.findViewById(R.id.msg_invited_news_person)).getText().toString());
        View accept = invitation.findViewById(R.id.msg_invited_news_add_power_notes_btn);
        assertTrue(accept.isShown());
        accept.performClick();
        waitFor(invitation::isFinishing);
        schedules.onViewShow(null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2030-01-10 项目周会 读书会", texts((LinearLayout) list.getAdapter().getView(0, null, list)));

        shadowOf(list).populateItems();
        LinearLayout firstDay = (LinearLayout) list.getChildAt(0);
        SingleScheduleActivity own = detailOf(schedules, firstDay.getChildAt(1));
        assertEquals("我", ((TextView) own.findViewById(R.id.tv_invite_people)).getText().toString());
        SingleScheduleActivity friends = detailOf(schedules, firstDay.getChildAt(2));
        assertEquals(FRIEND, ((TextView) friends.findViewById(R.id.tv_invite_people)).getText().toString());
        // 编辑 on the friend's schedule tells the user it is not theirs, with one button, 确定, that closes it.
        View notMine = friends.findViewById(R.id.contact_bottom_bar).findViewById(R.id.button_right);
        assertTrue(notMine.isShown());
        notMine.performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("您不是日程发起人，不能对该日程进行编辑操作", ((TextView) hint.findViewById(R.id.hints)).getText().toString());
        tapPositive(hint);
        assertFalse(hint.isShowing());

        // 编辑 opens the user's own schedule to change; its save reads 更新 and saves.
        View edit = own.findViewById(R.id.contact_bottom_bar).findViewById(R.id.button_right);
        assertTrue(edit.isShown());
        edit.performClick();
        EditAndAddScheduleActivity change = Robolectric.buildActivity(EditAndAddScheduleActivity.class,
                shadowOf(own).getNextStartedActivity()).setup().get();
        TextView update = change.findViewById(R.id.contact_bottom_bar).findViewById(R.id.button_right);
        assertEquals("更新", update.getText().toString());
        assertTrue(update.isShown());
        update.performClick();
        waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // 取消日程 on 体检, the only schedule of its day: the list reloads without that day's row.
        shadowOf(list).populateItems();
        SingleScheduleActivity checkup = detailOf(schedules, ((LinearLayout) list.getChildAt(1)).getChildAt(1));
        TextView cancel = checkup.findViewById(R.id.btn_delete);
        assertEquals("取消日程", cancel.getText().toString());
        assertTrue(cancel.isShown());
        cancel.performClick();
        tapPositive(ShadowDialog.getLatestDialog());
        waitFor(checkup::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        schedules.onViewShow(null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2030-01-10 项目周会 读书会", texts((LinearLayout) list.getAdapter().getView(0, null, list)));
        assertEquals(day + " 周报", texts((LinearLayout) list.getAdapter().getView(1, null, list)));
    }

    /** Taps a shown dialog's 确定. */
    private static void tapPositive(Dialog dialog) {
        assertTrue(dialog.isShowing());
        TextView ok = dialog.findViewById(R.id.dialog_btn_positive);
        assertEquals("确定", ok.getText().toString());
        assertTrue(ok.isShown());
        ok.performClick();
    }

    /** Taps a listed schedule; answers the detail it opens. */
    private static SingleScheduleActivity detailOf(SettingPowerNotesListActivity schedules, View item) {
        assertTrue(item.isShown());
        item.performClick();
        return Robolectric.buildActivity(SingleScheduleActivity.class, shadowOf(schedules).getNextStartedActivity())
                .setup().get();
    }

    /** Told, as the screens are, once sign-in has loaded the side bar's switches. */
    public static class SwitchesLoaded {
        volatile boolean loaded;

        @Subscribe
        public void onConfigureSwitchEvent(ConfigureSwitchEvent event) {
            loaded = true;
        }
    }

    private static String texts(LinearLayout row) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            text.append(i == 0 ? "" : " ").append(((TextView) row.getChildAt(i)).getText());
        }
        return text.toString();
    }

    /** A GSM SMS-DELIVER PDU from a number with a UCS-2 text. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        out.write(from.length());
        out.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write((Character.digit(digits.charAt(i + 1), 16) << 4) | Character.digit(digits.charAt(i), 16));
        }
        out.write(0x00); // PID
        out.write(0x08); // UCS-2
        byte[] scts = { 0x62, 0x21, 0x21, 0x01, 0x00, 0x00, 0x23 };
        out.write(scts, 0, scts.length);
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(ud.length);
        out.write(ud, 0, ud.length);
        return out.toByteArray();
    }
}
