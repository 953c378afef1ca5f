/*
 * A settings screen for picking the conversation background from four radio buttons, each mapped
 * to a drawable resource id. onCreateView inflates the layout, then initView fills mRadioBoxs in a
 * fixed order (default, 01, 02, 03) that every index lookup here depends on. addListener then
 * wires the buttons, and initSelected checks the stored choice. Taps on a row or a button end in
 * onClick's default branch, which keeps one button checked and saves its drawable id under BG_KEY;
 * getBgConfig lets other code read it.
 */
package com.chinamobile.contacts.im.setting.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.view.TopBarView;

import java.util.ArrayList;

public class SettingConversationBgFragment extends Fragment implements
        View.OnClickListener {

    private ArrayList<RadioButton> mRadioBoxs = new ArrayList<RadioButton>();
    private TopBarView mTopBarView;
    private View mView;

    public final static String BG_KEY = "BG_KEY";

    private void addListener() {
        for (int i = 0; i < mRadioBoxs.size(); i++) {
            RadioButton checkBox = mRadioBoxs.get(i);
            checkBox.setOnClickListener(this);
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SettingConversationBgFragment.class);
        return intent;
    }

    /**
     * Returns the saved drawable id, or sms_compose_bg when nothing has been saved yet.
     */
    public static int getBgConfig(Context context) {
    	SharedPreferences sp=ApplicationUtils.getSettingNamePreferences(context);
    	return sp.getInt(BG_KEY, R.drawable.sms_compose_bg);
    }

    /**
     * Maps the first checked button, in list order, to its drawable. Returns 0 when none is
     * checked, and also when the checked button's id matches no case, since the break leaves the
     * loop.
     */
    private int getBgRes() {
        for (int i = 0; i < mRadioBoxs.size(); i++) {
            RadioButton radioBox = mRadioBoxs.get(i);
            if (radioBox.isChecked()) {
                switch (radioBox.getId()) {
                case R.id.check_conv_bg_default:
                    return R.drawable.sms_compose_bg ;
                case R.id.check_conv_bg_01:
                    return R.drawable.conv_bg_01;
                case R.id.check_conv_bg_02:
                    return R.drawable.conv_bg_02;
                case R.id.check_conv_bg_03:
                    return R.drawable.conv_bg_03;
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Inverse of getBgRes; any value other than the four known drawables falls back to the first
     * (default) button.
     */
    private RadioButton getRadioButtonByRes(int bgRes) {
        RadioButton checkBox = mRadioBoxs.get(0);
        switch (bgRes) {
        case R.drawable.sms_compose_bg:
            checkBox = mRadioBoxs.get(0);
            break;
        case R.drawable.conv_bg_01:
            checkBox = mRadioBoxs.get(1);
            break;
        case R.drawable.conv_bg_02:
            checkBox = mRadioBoxs.get(2);
            break;
        case R.drawable.conv_bg_03:
            checkBox = mRadioBoxs.get(3);
            break;
        }
        return checkBox;
    }

    /**
     * Unchecking by id rather than by index leaves only the stored button checked.
     */
    private void initSelected() {
        RadioButton checkBox = getRadioButtonByRes(getBgConfig(getActivity()));
        checkBox.setChecked(true);
        for (int i = 0; i < mRadioBoxs.size(); i++) {
            RadioButton c = mRadioBoxs.get(i);
            if (c.getId() != checkBox.getId()) {
                c.setChecked(false);
            }
        }
    }

    private void initView() {
        // Clearing first keeps the list at four entries if the view is created again, so indexes 0
        // to 3 keep matching the rows.
        mRadioBoxs.clear();
        mRadioBoxs.add((RadioButton) mView
                .findViewById(R.id.check_conv_bg_default));
        mRadioBoxs.add((RadioButton) mView.findViewById(R.id.check_conv_bg_01));
        mRadioBoxs.add((RadioButton) mView.findViewById(R.id.check_conv_bg_02));
        mRadioBoxs.add((RadioButton) mView.findViewById(R.id.check_conv_bg_03));

        mView.findViewById(R.id.layout_conv_bg_default).setOnClickListener(this);
        mView.findViewById(R.id.layout_conv_bg_01).setOnClickListener(this);
        mView.findViewById(R.id.layout_conv_bg_02).setOnClickListener(this);
        mView.findViewById(R.id.layout_conv_bg_03).setOnClickListener(this);
    }

    /**
     * Stores the drawable resource id itself, so readers compare it with the same R.drawable
     * constants; commit writes synchronously.
     */
    private void saveConfig(int id) {
        SharedPreferences.Editor edit =  ApplicationUtils.getSettingNamePreferences(getActivity()).edit();
        edit.putInt(BG_KEY, id);
        edit.commit();
    }

    @Override
    public void onClick(View v) {
        // Row taps are forwarded with performClick, which checks that radio button and calls this
        // listener again with the button's id, landing in the default branch. For example, tapping
        // layout_conv_bg_02 checks button 2, unchecks 0, 1 and 3, and saves conv_bg_02.
        switch (v.getId()) {
        case R.id.layout_conv_bg_default:
            mRadioBoxs.get(0).performClick() ;
            break ;
        case R.id.layout_conv_bg_01:
            mRadioBoxs.get(1).performClick() ;
            break ; 
            
        case R.id.layout_conv_bg_02:
            mRadioBoxs.get(2).performClick() ;
            break ; 
            
        case R.id.layout_conv_bg_03:
            mRadioBoxs.get(3).performClick() ;
            break ;
            
        default:
            // The buttons are unchecked by hand; nothing else in this code keeps just one checked.
            for (int i = 0; i < mRadioBoxs.size(); i++) {
                RadioButton checkBox = mRadioBoxs.get(i);
                if (v.getId() != checkBox.getId()) {
                    checkBox.setChecked(false);
                }
            }
            saveConfig(getBgRes());
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.setting_conv_bg_frag, container,
                false);
        initView();
        addListener();
        initSelected();
        return mView;
    }
}
