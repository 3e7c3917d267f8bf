/*
 * Shows one album (the phone's local files, or one device's files of one media type) as a list,
 * and runs a selection mode whose bottom toolbar offers delete, lock, unlock and download actions
 * through confirm dialogs. onCreateView copies the shared FileStore.repository list for
 * (deviceIndex, mediaType) into files. addFile and removeFile change the repository list first and
 * mirror the change into files only while the fragment is added. Selection mode is not a flag: it
 * is the visibility of binding.toolbarLayout, toggled by toggleSelectMode and exitSelectMode. Each
 * change is reported to the hosting activity when it implements AlbumListener.
 */
package com.zallalor.valbenex.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBindings;

import uicommon.ToastUtils;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.databinding.FragmentAlbumBinding;
import com.zallalor.valbenex.ui.BaseActivity;

import listview.ItemClickDispatcher;

import app.AppContext;

import git.my.camera.core.CameraConfig;
import git.my.camera.core.MyFile;
import git.my.camera.core.MediaType;
import git.my.camera.core.FileStore;
import git.my.camera.core.FileRepository;

import dialog.ConfirmDialog;

import fragmentui.AlbumToolbarClickListener;
import fragmentui.AlbumItemLongClickListener;
import fragmentui.AlbumConfirmAction;
import fragmentui.DownloadConfirmAction;
import fragmentui.AlbumAdapter;
import fragmentui.AlbumListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AlbumFragment extends BaseFragment {
    // -1 means the local album on the phone
    public int deviceIndex;
    /**
     * Chooses which repository list is loaded and which lock, unlock and title variants apply.
     */
    public MediaType mediaType;
    /**
     * Read only by toggleSelectMode, and only for device albums, to decide whether the download
     * button is shown.
     */
    public boolean downloadAllowed;
    /**
     * Built in onCreateView; methods that touch it check isAdded first.
     */
    public FragmentAlbumBinding binding;
    public AlbumAdapter adapter;
    /**
     * False when the camera has no config at view creation time.
     */
    public boolean cameraEnabled;
    /**
     * Holds the last confirm dialog so that each show*Dialog method can dismiss it first, keeping
     * at most one dialog on screen.
     */
    public ConfirmDialog dialog;

    /**
     * The fragment's own sorted copy of the repository list; it is cleared and refilled on every
     * onCreateView so a recreated view does not double its entries.
     */
    public final ArrayList files = new ArrayList();
    /**
     * Files picked in selection mode; it is emptied on entering and on leaving the mode, and
     * removeFile drops entries so a deleted file cannot stay selected.
     */
    public final HashSet selectedFiles = new HashSet();

    /**
     * Sets both fields directly on the new instance; onCreateView later uses them to pick the file
     * list.
     */
    public static AlbumFragment newInstance(int deviceIndex, MediaType mediaType) {
        AlbumFragment albumFragment = new AlbumFragment();
        albumFragment.deviceIndex = deviceIndex;
        albumFragment.mediaType = mediaType;
        return albumFragment;
    }

    /**
     * Builds a tab label by concatenating strings: local VIDEO gives the local label followed by
     * the video label, device IMAGE gives only the image label, local ALL gives only the local
     * label, and device ALL falls through the break to an empty string.
     */
    public static String getTabTitle(BaseActivity baseActivity, int deviceIndex, MediaType mediaType) {
        switch (mediaType) {
            case ALL:
                if (deviceIndex == -1) {
                    return baseActivity.getString(R.string.tab_album_local);
                }
                break;
            case VIDEO:
                return (deviceIndex == -1 ? baseActivity.getString(R.string.tab_album_local) : "")
                        + baseActivity.getString(R.string.tab_album_video);
            case IMAGE:
                return (deviceIndex == -1 ? baseActivity.getString(R.string.tab_album_local) : "")
                        + baseActivity.getString(R.string.tab_album_image);
            case EMERGENCY_VIDEO:
                return (deviceIndex == -1 ? baseActivity.getString(R.string.tab_album_local) : "")
                        + baseActivity.getString(R.string.tab_album_emergency);
            default:
                break;
        }
        return "";
    }

    /**
     * The repository list is updated and re-sorted even when the fragment is detached, so a later
     * onCreateView still sees the new file.
     */
    public final void addFile(MyFile myFile) {
        FileRepository repository = FileStore.repository;
        List list = repository.getFiles(myFile.deviceIndex, myFile.mediaType);
        list.add(myFile);
        repository.sortFiles(list);
        // The local copy, the adapter and the listener are touched only while attached.
        if (isAdded()) {
            this.files.add(myFile);
            repository.sortFiles(this.files);
            BaseAdapter baseAdapter = this.adapter;
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
            AlbumListener listener = getListener();
            if (listener != null) {
                listener.onAlbumChanged(this);
            }
        }
    }

    public final boolean isSelectMode() {
        // Visibility 0 is View.VISIBLE; a detached fragment always reports false.
        return isAdded() && this.binding.toolbarLayout.getVisibility() == 0;
    }

    public final void exitSelectMode() {
        // Visibility 8 is View.GONE; every button is hidden because toggleSelectMode shows only
        // the subset for this album type, so the next entry must start from all hidden.
        if (isAdded() && this.binding.toolbarLayout.getVisibility() == 0) {
            this.binding.toolbarLayout.setVisibility(8);
            this.binding.toolbarDelete.setVisibility(8);
            this.binding.toolbarLock.setVisibility(8);
            this.binding.toolbarUnlock.setVisibility(8);
            this.binding.toolbarDownload.setVisibility(8);
            this.binding.toolbarShare.setVisibility(8);
            // The selection is cleared before the adapter refresh so the list is redrawn with
            // nothing selected.
            this.selectedFiles.clear();
            AlbumListener listener = getListener();
            if (listener != null) {
                listener.onSelectModeExited();
            }
            BaseAdapter baseAdapter = this.adapter;
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }

    public final void showDeleteDialog() {
        HashSet hashSet = this.selectedFiles;
        if (hashSet.isEmpty()) {
            return;
        }
        // Copies the selection so the action keeps the files chosen at this moment even if
        // selectedFiles changes later.
        ArrayList arrayList = new ArrayList(hashSet);
        String string = this.context.getString(R.string.operation_delete);
        // With three files selected the message is the "selected" label followed by 3; a single
        // file shows its name instead.
        String format = String.format("%s %d", this.context.getString(R.string.operation_selected), Integer.valueOf(hashSet.size()));
        if (arrayList.size() == 1) {
            format = ((MyFile) arrayList.get(0)).name;
        }
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(this.context, 0.4f, 0.4f);
        confirmDialog.setIconRes(R.drawable.toolbar_delete);
        confirmDialog.setTitleText(string);
        confirmDialog.setMessageText(format);
        confirmDialog.setNegativeButton(R.string.app_cancel, null);
        // The third argument differs per dialog: 0 here, 1 for lock, 2 for unlock.
        confirmDialog.setPositiveButton(R.string.app_confirm, new AlbumConfirmAction(this, arrayList, 0));
        this.dialog = confirmDialog;
        confirmDialog.show();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any hide or show of the tab drops selection mode, so a stale selection never survives a
        // tab switch.
        exitSelectMode();
    }

    public final AlbumListener getListener() {
        FragmentActivity activity = getActivity();
        // Callers null-check the result, so an activity that does not implement AlbumListener
        // simply gets no callbacks.
        if (activity instanceof AlbumListener) {
            return (AlbumListener) activity;
        }
        return null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(inflater, viewGroup, bundle);
        // Inflated without a parent; the returned root becomes the fragment's view.
        View inflate = inflater.inflate(R.layout.fragment_album, null, false);
        // viewId always holds the id being looked up, so the exception below names the first
        // missing child; for example, if toolbar_lock is absent it reports that resource name.
        int viewId = R.id.list_view;
        ListView listView = (ListView) ViewBindings.findChildViewById(inflate, R.id.list_view);
        if (listView != null) {
            viewId = R.id.toolbar_delete;
            FrameLayout toolbarDelete = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.toolbar_delete);
            if (toolbarDelete != null) {
                viewId = R.id.toolbar_download;
                FrameLayout toolbarDownload = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.toolbar_download);
                if (toolbarDownload != null) {
                    viewId = R.id.toolbar_layout;
                    LinearLayout toolbarLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.toolbar_layout);
                    if (toolbarLayout != null) {
                        viewId = R.id.toolbar_lock;
                        FrameLayout toolbarLock = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.toolbar_lock);
                        if (toolbarLock != null) {
                            viewId = R.id.toolbar_share;
                            FrameLayout toolbarShare = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.toolbar_share);
                            if (toolbarShare != null) {
                                viewId = R.id.toolbar_unlock;
                                FrameLayout toolbarUnlock = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.toolbar_unlock);
                                if (toolbarUnlock != null) {
                                    this.binding = new FragmentAlbumBinding((LinearLayout) inflate, listView, toolbarDelete, toolbarDownload, toolbarLayout, toolbarLock, toolbarShare, toolbarUnlock);
                                    // Later dialogs and toasts use this context, so they only work
                                    // after the view has been created.
                                    this.context = inflate.getContext();
                                    CameraConfig config = AppContext.instance.camera.getConfig();
                                    this.cameraEnabled = config != null && config.enabled;
                                    this.files.clear();
                                    // The copy comes from the repository list for this fragment's
                                    // deviceIndex and mediaType.
                                    this.files.addAll(FileStore.repository.getFiles(this.deviceIndex, this.mediaType));
                                    AlbumAdapter albumAdapter = new AlbumAdapter(this);
                                    this.adapter = albumAdapter;
                                    this.binding.listView.setAdapter(albumAdapter);
                                    this.binding.listView.setOnItemClickListener(new ItemClickDispatcher(1, this));
                                    this.binding.listView.setOnItemLongClickListener(new AlbumItemLongClickListener(this));
                                    // The toolbar listeners get indexes 0 to 4 for delete, lock,
                                    // unlock, download and share.
                                    this.binding.toolbarDelete.setOnClickListener(new AlbumToolbarClickListener(this, 0));
                                    this.binding.toolbarLock.setOnClickListener(new AlbumToolbarClickListener(this, 1));
                                    this.binding.toolbarUnlock.setOnClickListener(new AlbumToolbarClickListener(this, 2));
                                    this.binding.toolbarDownload.setOnClickListener(new AlbumToolbarClickListener(this, 3));
                                    this.binding.toolbarShare.setOnClickListener(new AlbumToolbarClickListener(this, 4));
                                    AlbumListener listener = getListener();
                                    if (listener != null) {
                                        // Notified last, so the activity sees the freshly loaded
                                        // list.
                                        listener.onAlbumChanged(this);
                                    }
                                    return this.binding.rootView;
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(viewId)));
    }

    public final boolean isLocal() {
        return this.deviceIndex == -1;
    }

    public final void removeFile(MyFile myFile) {
        // As in addFile, the repository list changes whether or not the fragment is attached.
        FileStore.repository.getFiles(myFile.deviceIndex, myFile.mediaType).remove(myFile);
        if (isAdded()) {
            this.files.remove(myFile);
            // Removing the file from the selection as well keeps selectedFiles a subset of files.
            this.selectedFiles.remove(myFile);
            BaseAdapter baseAdapter = this.adapter;
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
            AlbumListener listener = getListener();
            if (listener != null) {
                listener.onAlbumChanged(this);
            }
        }
    }

    @Override
    public final String toString() {
        // Appends "{deviceIndex, mediaType}" to the Fragment's default text, for example "{0,
        // VIDEO}".
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append('{');
        sb.append(this.deviceIndex);
        sb.append(", ");
        sb.append(this.mediaType);
        sb.append('}');
        return sb.toString();
    }

    public final void showDownloadDialog() {
        HashSet hashSet = this.selectedFiles;
        // Local albums are already on the phone, so there is nothing to download.
        if (hashSet.isEmpty() || isLocal()) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        // Only files that have not been downloaded yet
        for (MyFile myFile : (HashSet<MyFile>) hashSet) {
            // TextUtils.isEmpty is true for both null and "", so either counts as not yet
            // downloaded.
            if (TextUtils.isEmpty(myFile.localPath)) {
                arrayList.add(myFile);
            }
        }
        // When every selected file already has a local path, a toast replaces the dialog.
        if (arrayList.isEmpty()) {
            Context context = this.context;
            ToastUtils.show(context, context.getString(R.string.operation_download_done));
            return;
        }
        FileStore.repository.sortFiles(arrayList);
        String string = this.context.getString(R.string.operation_download);
        // With five selected and two already downloaded, the count shows 3 / 5; the first number
        // counts pending files, the second counts the whole selection.
        String format = String.format("%s (%d / %d)", this.context.getString(R.string.operation_selected), Integer.valueOf(arrayList.size()), Integer.valueOf(hashSet.size()));
        if (arrayList.size() == 1) {
            format = ((MyFile) arrayList.get(0)).name;
        }
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(this.context, 0.4F, 0.4F);
        confirmDialog.setIconRes(R.drawable.toolbar_download);
        confirmDialog.setTitleText(string);
        confirmDialog.setMessageText(format);
        confirmDialog.setNegativeButton(R.string.app_cancel, null);
        // Only the pending, sorted files are handed on, not the fragment.
        confirmDialog.setPositiveButton(R.string.app_confirm, new DownloadConfirmAction(arrayList));
        this.dialog = confirmDialog;
        confirmDialog.show();
    }

    public final void showLockDialog() {
        HashSet hashSet = this.selectedFiles;
        if (hashSet.isEmpty()) {
            return;
        }
        // Same flow as showDeleteDialog, with the lock icon and title.
        ArrayList arrayList = new ArrayList(hashSet);
        String string = this.context.getString(R.string.operation_lock);
        String format = String.format("%s %d", this.context.getString(R.string.operation_selected), Integer.valueOf(hashSet.size()));
        if (arrayList.size() == 1) {
            format = ((MyFile) arrayList.get(0)).name;
        }
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(this.context, 0.4f, 0.4f);
        confirmDialog.setIconRes(R.drawable.toolbar_lock);
        confirmDialog.setTitleText(string);
        confirmDialog.setMessageText(format);
        confirmDialog.setNegativeButton(R.string.app_cancel, null);
        // Mode 1 is the lock variant.
        confirmDialog.setPositiveButton(R.string.app_confirm, new AlbumConfirmAction(this, arrayList, 1));
        this.dialog = confirmDialog;
        confirmDialog.show();
    }

    public final void showUnlockDialog() {
        HashSet hashSet = this.selectedFiles;
        if (hashSet.isEmpty()) {
            return;
        }
        // Same flow as showDeleteDialog, with the unlock icon and title.
        ArrayList arrayList = new ArrayList(hashSet);
        String string = this.context.getString(R.string.operation_unlock);
        String format = String.format("%s %d", this.context.getString(R.string.operation_selected), Integer.valueOf(hashSet.size()));
        if (arrayList.size() == 1) {
            format = ((MyFile) arrayList.get(0)).name;
        }
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(this.context, 0.4f, 0.4f);
        confirmDialog.setIconRes(R.drawable.toolbar_unlock);
        confirmDialog.setTitleText(string);
        confirmDialog.setMessageText(format);
        confirmDialog.setNegativeButton(R.string.app_cancel, null);
        // Mode 2 is the unlock variant.
        confirmDialog.setPositiveButton(R.string.app_confirm, new AlbumConfirmAction(this, arrayList, 2));
        this.dialog = confirmDialog;
        confirmDialog.show();
    }

    public final void toggleSelectMode() {
        if (isSelectMode()) {
            exitSelectMode();
            return;
        }
        // Entering requires an attached fragment, at least one file, and the toolbar still GONE
        // (8).
        if (!isAdded() || files.size() <= 0 || this.binding.toolbarLayout.getVisibility() != 8) {
            return;
        }
        this.binding.toolbarLayout.setVisibility(0);
        this.binding.toolbarDelete.setVisibility(0);
        // Lock is offered only on device VIDEO albums and unlock only on device EMERGENCY_VIDEO
        // albums; local albums get just delete.
        if (!isLocal()) {
            if (this.mediaType == MediaType.VIDEO) {
                this.binding.toolbarLock.setVisibility(0);
            } else if (mediaType == MediaType.EMERGENCY_VIDEO) {
                this.binding.toolbarUnlock.setVisibility(0);
            }
            this.binding.toolbarDownload.setVisibility(this.downloadAllowed ? 0 : 8);
        }
        // Each entry starts with an empty selection before the listener and the adapter are told.
        this.selectedFiles.clear();
        AlbumListener listener = getListener();
        if (listener != null) {
            listener.onSelectModeEntered();
        }
        BaseAdapter baseAdapter = this.adapter;
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        }
    }
}
