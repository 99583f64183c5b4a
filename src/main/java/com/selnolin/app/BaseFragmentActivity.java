/*
 * Shared base for the app's screens: it registers each instance with ZKJApplication in onCreate
 * and unregisters it in onDestroy, wires the common title bar, keeps one reused Toast and runs a
 * wait dialog. Subclasses call setContentView, then initTitleLayout, and only after that setTitle
 * or hideSettingView, since those check the title views for null and otherwise do nothing.
 * showWaitDialog and hideWaitDialog never touch the dialog directly. They post messages to
 * fHandler, which creates or dismisses the dialog through the managed-dialog calls and records its
 * state in dialogId.
 */
package com.selnolin.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class BaseFragmentActivity extends FragmentActivity implements
    android.view.View.OnClickListener {
    /**
     * -1 means no wait dialog is up and DIALOG_WAIT means one is; the handler uses this so that
     * repeated shows or hides do nothing.
     */
    private int dialogId = -1;//显示dialog ID;
    private static final int DIALOG_WAIT = 102;
    private static final int MSG_WHAT_SHOW_WAIT_DIALOG = 104;
    private static final int MSG_WHAT_HIDE_WAIT_DIALOG = 105;
    /**
     * Read by onCreateDialog; because hiding also calls removeDialog, each later show builds a
     * fresh dialog that picks up the newest message.
     */
    private String showMessage = "";

    public TextView mTitleText;
    public ImageView mSettingIv;
    public ImageView mBackIv;

    public TextView exit;

    /**
     * Created in onCreate, so a call to showWaitDialog or hideWaitDialog before super.onCreate
     * would find it null.
     */
    private Handler fHandler = null;
    /**
     * One Toast is reused for the whole activity, so a new message replaces the text shown instead
     * of queueing another toast.
     */
    Toast toast;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZKJApplication.addActivity(BaseFragmentActivity.this);
        fHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages arriving after finish() are dropped, so no dialog is shown or dismissed
                // on a closing window.
                if (!isFinishing()) {
                    switch (msg.what) {
                        case MSG_WHAT_SHOW_WAIT_DIALOG: {
                            if (!isFinishing() && dialogId == -1) {
                                dialogId = DIALOG_WAIT;
                                showDialog(DIALOG_WAIT);
                            }
                            break;
                        }
                        case MSG_WHAT_HIDE_WAIT_DIALOG: {
                            if (!isFinishing() && dialogId == DIALOG_WAIT) {
                                dialogId = -1;
                                // dialogId is reset before dismissing, so a failure in
                                // dismissDialog or removeDialog is swallowed and the state still
                                // reads as hidden.
                                try {
                                    dismissDialog(DIALOG_WAIT);
                                    removeDialog(DIALOG_WAIT);
                                } catch (Exception ex) {

                                }
                            }
                            break;
                        }
                    }
                    super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * 显示信息
     * @param msg
     */
    public void showToast(String msg) {
    	if (toast == null) {
			toast=Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_WAIT: {
                ProgressDialog fprogressDialog = new ProgressDialog(this);
                dialog = fprogressDialog;
                // An empty or null showMessage falls back to the R.string.loading resource.
                if (!TextUtils.isEmpty(showMessage)) {
                    fprogressDialog.setMessage(showMessage);
                } else {
                    fprogressDialog.setMessage(getString(R.string.loading));
                }
                fprogressDialog.setIndeterminate(true);
                fprogressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                            KeyEvent event)
                    {

                        // Back goes through hideWaitDialog so dialogId is reset too; returning
                        // true consumes the key before the dialog's own cancel handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                        {
                            hideWaitDialog();
                            return true;
                        }
                        return false;
                    }
                });
                fprogressDialog.setCancelable(true);
                break;
            }
            default: {
                dialog = super.onCreateDialog(id);
                break;
            }
        }
        return dialog;
    }

    /**
     * 初始化Title
     */
    public void initTitleLayout() {
        // Needs a content view holding comm_exit, comm_title, comm_setting and comm_back; without
        // comm_exit, findViewById returns null and the next line throws.
        exit = (TextView)findViewById(R.id.comm_exit);
        exit.setOnClickListener(this);
        mTitleText = (TextView)findViewById(R.id.comm_title);
        mSettingIv = (ImageView)findViewById(R.id.comm_setting);
        mBackIv = (ImageView)findViewById(R.id.comm_back);
        mSettingIv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    /**
     * 设置标题
     * 
     * @param title
     */
    public void setTitle(String title) {
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }

    /**
     * 隐藏返回键
     */
    public void hideBackView() {
        if (mBackIv != null) {
            mBackIv.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * 隐藏设置键
     */
    public void hideSettingView() {
        if (mSettingIv != null) {
            mSettingIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ZKJApplication.removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Subclasses call super.onClick to keep the exit and back behaviour; comm_setting also reports
     * here but has no case, so its action is up to the subclass.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_exit:
                showExitDialog();
                break;
            case R.id.comm_back:
                finish();
                break;
        }
    }

    private void sendShowWaitDialogMsg(String message) {
        // Dropping a show that is still queued means only the latest request runs; showMessage is
        // set before posting so onCreateDialog sees it.
        fHandler.removeMessages(MSG_WHAT_SHOW_WAIT_DIALOG);
        showMessage = message;
        Message msg = new Message();
        msg.what = MSG_WHAT_SHOW_WAIT_DIALOG;
        fHandler.sendMessage(msg);
    }

    private void sendHideWaitDialogMsg() {
        fHandler.removeMessages(MSG_WHAT_HIDE_WAIT_DIALOG);
        Message msg = new Message();
        msg.what = MSG_WHAT_HIDE_WAIT_DIALOG;
        fHandler.sendMessage(msg);
    }

    /**
     * 提示对话框
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否要退出直客集？");
        // The 确定 button, set as the negative button, calls ZKJApplication.exit; the 取消 button only
        // closes the dialog.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZKJApplication app = (ZKJApplication)getApplicationContext();
                app.exit();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    public void showWaitDialog(String message) {
        sendShowWaitDialogMsg(message);
    }

    /**
     * Posting the hide instead of dismissing here keeps it behind any show already queued, so a
     * show followed at once by a hide ends with no dialog.
     */
    public void hideWaitDialog() {
        fHandler.removeMessages(MSG_WHAT_HIDE_WAIT_DIALOG);
        sendHideWaitDialogMsg();
    }
}
