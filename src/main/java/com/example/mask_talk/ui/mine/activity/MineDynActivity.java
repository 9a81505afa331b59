/*
 * Lists the user's own posts in a MineDynFragment and adds a button for creating new ones. Tapping
 * add checks the current user's authType. A value of 1 shows a confirm dialog whose action opens
 * the certification center and closes the dialog. Any other value shows a chooser dialog. From the
 * chooser, "act" opens a four-column type picker that starts SendActActivity with the picked
 * position, and "move" starts SendDynActivity. Each dialog sits in a shared holder so its own
 * listeners can dismiss it.
 */
package com.example.mask_talk.ui.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mask_talk.R;
import com.example.mask_talk.ui.act.SendActActivity;
import com.example.mask_talk.ui.act.SendDynActivity;
import com.example.mask_talk.ui.pub.CertifacationCenterActivity;

import com.example.mask_talk.base.BaseActivity;
import com.example.mask_talk.base.BaseAdapter;
import app.helper.CommonDialogs;
import com.example.mask_talk.ui.act.adapter.ActTypeSelectAdapter;
import app.core.lib.ui.mine.fragment.MineDynFragment;
import com.example.mask_talk.utils.user.UserManager;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Ref;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class MineDynActivity extends BaseActivity {

    /**
     * Holds only the confirm dialog. The chooser and type-picker dialogs live in local holders
     * instead.
     */
    public Dialog currentDialog;
    public HashMap viewCache;

    /**
     * Exposes the inherited mContext so callers can get the activity's context.
     */
    public static final Context getActivityContext(MineDynActivity activity) {
        return activity.mContext;
    }

    public final Dialog getCurrentDialog() {
        return this.currentDialog;
    }

    public final void setCurrentDialog(Dialog dialog) {
        this.currentDialog = dialog;
    }

    @Override
    public void initListener() {
        ((ImageView) findCachedView(R.id.iv_add)).setOnClickListener((v)->{
            // An authType of exactly 1 blocks posting and routes to certification; every other
            // value reaches the chooser.
            if (UserManager.INSTANCE.getUserInfo().getAuthType() == 1){
                // The dialog is stored so its own confirm callback can dismiss it later. That
                // callback runs on a user click, after this assignment has finished.
                setCurrentDialog(
                        CommonDialogs.showConfirmDialog(true,getActivityContext(this),"您未通过真人认证，请认证后再发布",(vv)->{
                            AnkoInternals.internalStartActivity(getActivityContext(this),CertifacationCenterActivity.class,new Pair[0]);
                            // Null when CommonDialogs returned no dialog, so the dismiss is
                            // skipped rather than throwing.
                            Dialog dialog = getCurrentDialog();
                            if (dialog != null){
                                dialog.dismiss();
                            }
                        }));
            }else{
                showRightDialog();
            }
        });
    }

    @Override
    public void initView() {
        setTitleText("动态");
        addFragment(new MineDynFragment(),R.id.frame_layout);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_mine_dyn);
    }

    /**
     * Builds the type picker, a dialog with a four-column grid fed by ActTypeSelectAdapter.
     * Tapping cell p starts SendActActivity with "position" = p and closes the picker; for
     * example, the third cell sends position 2.
     */
    public final void showSelectTypeDialog() {
        Ref.ObjectRef selectTypeDialog = new Ref.ObjectRef();
        selectTypeDialog.element = CommonDialogs.createDialog(this.mContext, R.layout.dialog_act_right_select);
        // Views are found through the dialog window's decor view, where the dialog layout was
        // inflated.
        Window window = ((Dialog)selectTypeDialog.element).getWindow();
        View selectTypeView = window.getDecorView();
        ImageView imageView = (ImageView)selectTypeView.findViewById(R.id.iv_close_right_act);
        imageView.setOnClickListener(new DismissDialogListener(selectTypeDialog));
        RecyclerView recyclerView = (RecyclerView)selectTypeView.findViewById(R.id.recycler_view_act_type);
        recyclerView.setLayoutManager(new GridLayoutManager(this.mContext, 4));
        BaseAdapter adapter = new ActTypeSelectAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
                AnkoInternals.internalStartActivity(mContext, SendActActivity.class, new Pair[]{TuplesKt.to("position", position)});
                ((Dialog)selectTypeDialog.element).dismiss();
            }
        });
    }

    /**
     * Builds the chooser dialog with three targets: close, the type picker, and SendDynActivity.
     * Every path closes this chooser.
     */
    public final void showRightDialog() {
        Ref.ObjectRef rightDialog = new Ref.ObjectRef();
        rightDialog.element = CommonDialogs.createDialog(this.mContext, R.layout.dialog_right_view);
        Window window = ((Dialog)rightDialog.element).getWindow();
        View rightView = window.getDecorView();
        ImageView imageView = (ImageView)rightView.findViewById(R.id.iv_close_right);
        imageView.setOnClickListener(new DismissRightDialogListener(rightDialog));
        imageView = (ImageView)rightView.findViewById(R.id.iv_act_right);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The picker is shown before the chooser is dismissed, so the two dialogs swap
                // instead of leaving nothing on screen between them.
                MineDynActivity.this.showSelectTypeDialog();
                ((Dialog)rightDialog.element).dismiss();
            }
        });
        imageView = (ImageView)rightView.findViewById(R.id.iv_move);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Starts the post screen with no extras, then closes the chooser.
                AnkoInternals.internalStartActivity(mContext, SendDynActivity.class, new Pair[0]);
                ((Dialog)rightDialog.element).dismiss();
            }
        });
    }

    /**
     * Memoizes findViewById per id. A null result is stored but treated as a miss and looked up
     * again.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
