/*
 * Plays the media items from one cached list, one at a time, and lets the user step through them
 * and delete, lock or unlock the current one. Items of type LOCAL play in an in-process
 * MediaPlayer drawn on a SurfaceView. Every other type is handed to the AdasManager returned by
 * ProxyService.getDelegate(), and its view comes from RemoteViewFactory. The AdasManager callback
 * overrides feed progress and connection state back into the seek bar and time labels, or close
 * the screen. The index, paused and seeking fields are shared by the click handlers, the seek-bar
 * listener and ItemActionTask, which edits the list in the background and then moves to a
 * neighbouring item.
 */
package com.zallalor.valbenex.ui;

import app.dvr.client.RemoteClient;
import app.device.util.DisplayState;
import app.device.util.FileOperation;
import app.device.util.FileUtils;
import app.device.util.PreviewGate;
import app.device.util.ViewType;
import app.dvr.util.DialogManager;
import app.dvr.util.MediaCache;
import app.dvr.util.PrefStore;
import app.valbenex.playback.PlaybackStateListener;
import app.valbenex.playback.SurfaceCallback;
import app.valbenex.upload.ConfirmDialog;
import app.dvr.AdasManager;
import app.dvr.view.remote.RemoteViewFactory;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallalor.valbenex.R;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.coredvr.MediaItem;
import com.zallalor.dvr.service.ProxyService;

import java.io.File;
import java.util.List;

public class PlayingActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * Holds either the local SurfaceView or the remote view, both added in onResume.
     */
    public FrameLayout playerContainer;
    public TextView nameText;
    public ImageView playButton;
    public ImageView stopButton;
    public MediaPlayer mediaPlayer;
    public SeekBar seekBar;
    public TextView elapsedText;
    public TextView totalText;
    /**
     * Items of the current list, looked up from MediaCache by position and mediaType;
     * ItemActionTask removes entries from it.
     */
    public List<MediaItem> items;
    /**
     * Intent extra "position", used as the cache key together with mediaType; 0 also selects the
     * name colour forward_txt.
     */
    public int position;
    public ViewType mediaType;
    /**
     * Current item in items; prev, next and ItemActionTask move it with modulo wrap-around, and
     * playSelected resets it to 0 when out of range.
     */
    public int index;
    public SurfaceView surfaceView;
    /**
     * Set only for LOCK or UNLOCK lists: the opposite list, which receives items that are locked
     * or unlocked here.
     */
    public List<MediaItem> otherItems;
    public View remoteView;
    /**
     * True after completion, an error or resume(); while true the play button restarts the current
     * item through playTask instead of toggling pause.
     */
    public boolean paused;
    /**
     * True from touch start until 250 ms after touch end, so setPosition leaves the thumb and
     * elapsed label alone while the user drags.
     */
    public boolean seeking;

    /**
     * Posted 250 ms after a drag ends so that position updates arriving right after the seek
     * cannot pull the thumb back.
     */
    public Runnable seekEndTask = new Runnable()
    {
        public void run()
        {
            PlayingActivity.this.seeking = false;
        }
    };
    
    /**
     * Posted with a 500 ms delay and cancelled before each repost, so rapid prev/next taps start
     * only the last item chosen.
     */
    public Runnable playTask = new Runnable()
    {
        public void run()
        {
            PlayingActivity.this.playSelected();
        }
    };
    
    /**
     * Casts the confirmed key to a FileOperation and runs it on the current item in an
     * ItemActionTask.
     */
    public ConfirmDialog.OnConfirmListener confirmListener = new ConfirmDialog.OnConfirmListener()
    {
        
        public void onConfirm(Object key)
        {
            new ItemActionTask((FileOperation) key).execute();
            
        }
    };

    @Override
    public void release(AdasManager adas)
    {
        
    }

    /**
     * Marks playback as running and shows the play icon; because paused is false, the seek bar
     * stays enabled.
     */
    @Override
    public void disable(AdasManager adas)
    {
        this.paused = false;
        updatePlayControls(false);
    }

    @Override
    public void bindCore()
    {
        
    }

    @Override
    public void prepare(AdasManager adas)
    {
        showPlaying();        
    }

    @Override
    public void addFile(AdasManager adas, String path)
    {
        
    }

    /**
     * Sets paused, so the next play tap reloads the current item, and disables the seek bar.
     */
    @Override
    public void resume(AdasManager adas)
    {
        this.paused = true;
        updatePlayControls(false);
    }

    @Override
    public void setResolution(AdasManager adas, int width, int height)
    {
        
    }

    /**
     * Times are whole seconds; for example totalTime 125 shows "02:05", and the seek bar range
     * becomes 0..125. Past 99 minutes the minute field simply grows wider.
     */
    @Override
    public void setPosition(AdasManager adas, int currentTime,
            int totalTime)
    {
        if (this.seekBar != null)
        {
            this.seekBar.setMax(totalTime);
            if(this.totalText != null)
            {
                this.totalText.setText(String.format("%02d:%02d", totalTime / 60, totalTime % 60));
            }
            if(!this.seeking)
            {
                this.seekBar.setProgress(currentTime);
                if(this.elapsedText != null)
                {
                    this.elapsedText.setText(String.format("%02d:%02d", currentTime / 60, currentTime % 60));
                }
            }
        }
    }
    
    @Override
    public void updateStatus(AdasManager adas, DvrStatus status)
    {
        // Closes the screen after a two-second toast once the status reports no TF card.
        if(!status.isTfExist())
        {
            DialogManager.getInstance().showToast(this, R.string.tf_card_removed, 2000);
            
            finish();
        }
    }
    
    /**
     * Any call here is treated as a lost device connection: a toast is shown and the screen
     * closes.
     */
    @Override
    public void start2(AdasManager adas)
    {
        DialogManager.getInstance().showToast(this, R.string.dvr_device_disconnected, 2000);
        finish();
    }

    @Override
    public void save(AdasManager adas, String fileName)
    {
        
    }

    /**
     * Closes the screen for any text; the text itself is not shown.
     */
    @Override
    public void showText(String text)
    {
        finish();
    }

    @Override
    public void notifyName(AdasManager adas, String name)
    {
        
    }

    @Override
    public void initUi()
    {
        setContentView(R.layout.activity_playing);
        // Reads the list key, list type and start time from the intent; "index" holds a time that
        // indexOfTime turns into a list index.
        this.position = this.getIntent().getIntExtra("position", 0);
        this.mediaType = ViewType.get(this.getIntent().getStringExtra("type"));
        this.items = MediaCache.getInstance().getItemList(this.position, this.mediaType);
        int time = this.getIntent().getIntExtra("index", 0);
        this.index = MediaCache.getInstance().indexOfTime(this.items, time);
        this.nameText = (TextView) this.findViewById(R.id.name_tv);
        this.nameText.setTextColor(
                position == 0 ? 
                this.getResources().getColor(R.color.forward_txt) : this.getResources().getColor(R.color.backward_txt));
        this.playerContainer = (FrameLayout) this.findViewById(R.id.content_view);
        this.findViewById(R.id.back_iv).setOnClickListener(this);
        this.findViewById(R.id.next_iv).setOnClickListener(this);
        this.findViewById(R.id.prev_iv).setOnClickListener(this);
        // Images get no play, stop or seek controls, so playButton, stopButton and seekBar stay
        // null; every later use checks for null first.
        if(this.mediaType !=ViewType.IMAGE)
        {
            
            this.playButton = (ImageView) this.findViewById(R.id.pp_iv);
            this.playButton.setVisibility(View.VISIBLE);
            this.playButton.setOnClickListener(this);
            this.stopButton = (ImageView) this.findViewById(R.id.stop_iv);
            this.stopButton.setVisibility(View.VISIBLE);
            this.stopButton.setOnClickListener(this);
            this.seekBar = (SeekBar) this.findViewById(R.id.seek_bar);
            this.seekBar.setOnSeekBarChangeListener(this);
            this.elapsedText = (TextView) this.findViewById(R.id.current_tv);
            this.totalText = (TextView) this.findViewById(R.id.total_tv);
            
            // Tells the delegate that file playback begins before any item is chosen.
            ProxyService.getDelegate().playFile();
            
            // Only LOCK and UNLOCK lists have a counterpart; otherItems stays null for other
            // types.
            if(mediaType == ViewType.LOCK)
            {
                this.otherItems = MediaCache.getInstance().getItemList(position, ViewType.UNLOCK);
            }
            else if(mediaType == ViewType.UNLOCK)
            {
                this.otherItems = MediaCache.getInstance().getItemList(position, ViewType.LOCK);
            }
            
        }
        // Delete is always offered; lock appears only on the unlocked list and unlock only on the
        // locked list.
        View v = this.findViewById(R.id.delete_iv);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(this);
        if(this.mediaType == ViewType.UNLOCK)
        {
            v = this.findViewById(R.id.lock_iv);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(this);
        }
        else if(this.mediaType == ViewType.LOCK)
        {
        
            v = this.findViewById(R.id.unlock_iv);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(this);
        }
    }

    @Override
    public void unbindCore()
    {
        DialogManager.getInstance().dismissDialog(this);
        DialogManager.getInstance().dismissDownloadDialog(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.pp_iv:
            // In the paused state the item reloads from scratch after the debounce delay rather
            // than resuming.
            if(this.paused)
            {
                this.cancelOnMain(this.playTask);
                this.runOnMain(this.playTask, 500);
            }
            else
            {
                // The !paused test always holds in this branch; a null player means nothing has
                // loaded yet, so the current item is loaded.
                if(this.mediaType == ViewType.LOCAL)
                {
                    if(this.mediaPlayer != null && !this.paused)
                    {
                        if(this.mediaPlayer.isPlaying())
                        {
                            this.mediaPlayer.pause();
                            showPaused();
                        }
                        else
                        {
                            this.mediaPlayer.start();
                            showPlaying();
                        }
                    }
                    else
                    {
                        this.playSelected();
                    }
                }
                else
                {
                    // Remote playback toggling is left to the delegate; the icon changes later
                    // through the AdasManager callbacks.
                    ProxyService.getDelegate().pausePlayback();
                }
            }
            break;
        case R.id.stop_iv:
            this.releasePlayer();
            break;
        case R.id.prev_iv:
            this.cancelOnMain(this.playTask);
            int total = this.items.size();
            // Steps back with wrap-around: with 5 items, index 0 becomes (0+5-1)%5 = 4. Only the
            // name updates now; playback follows 500 ms later.
            this.index = (this.index + total - 1) % total;
            this.nameText.setText(this.items.get(this.index).getName());
            this.runOnMain(this.playTask, 500);
            break;
        case R.id.next_iv:
            this.cancelOnMain(this.playTask);
            total = this.items.size();
            // Steps forward with wrap-around: with 5 items, index 4 becomes (4+5+1)%5 = 0.
            this.index = (this.index + total + 1) % total;
            this.nameText.setText(this.items.get(this.index).getName());
            this.runOnMain(this.playTask, 500);
            break;
        case R.id.delete_iv:
            this.showConfirmDialog(FileOperation.DELETE);
            break;
        case R.id.lock_iv:
            this.showConfirmDialog(FileOperation.LOCK);
            break;
        case R.id.unlock_iv:
            this.showConfirmDialog(FileOperation.UNLOCK);
            break;
        case R.id.back_iv:
            finish();
            break;
        }
    }
    
    public final void showPaused()
    {
        this.paused = false;
        this.updatePlayControls(false);
    }
    
    public final void showPlaying()
    {
        this.paused = false;
        this.updatePlayControls(true);
    }
    
    /**
     * Cancels a pending playTask first so a queued start cannot restart playback just after the
     * stop.
     */
    public final void releasePlayer()
    {
        this.cancelOnMain(this.playTask);
        if(this.mediaType == ViewType.LOCAL)
        {
            if(this.mediaPlayer != null)
            {
                // release() also stops playback and, unlike stop(), is valid in every state.
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        }
        else
        {
            // Remote items are stopped by the delegate instead of a local player.
            ProxyService.getDelegate().stopPlayback();
        }
        
        // Resets the seek range and both labels to 00:00; the seek bar is null for images.
        if(this.seekBar != null)
        {
            this.seekBar.setMax(0);
            this.seekBar.setProgress(0);
            if(this.elapsedText != null)
            {
                this.elapsedText.setText("00:00");
            }
            if(this.totalText != null)
            {
                this.totalText.setText("00:00");
            }
        }
    }

    @Override
    public void onPause()
    {
        // The remote view is released on every pause and rebuilt in onResume.
        if(this.mediaType != ViewType.LOCAL)
        {
            this.remoteView = null;
            RemoteViewFactory.releaseView(this);
            
        }
        AdasManager adas = ProxyService.getDelegate();
        // Audio focus is requested and abandoned by command only when the delegate is a
        // RemoteClient.
        if(adas instanceof RemoteClient)
        {
            ((RemoteClient) adas).sendCommand("abandon_audio_focus");
        }        
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
        AdasManager adas = ProxyService.getDelegate();
        if(adas instanceof RemoteClient)
        {
            ((RemoteClient) adas).sendCommand("request_audio_focus");
        }
        
        if(this.mediaType == ViewType.LOCAL)
        {
            // The SurfaceView is created once and kept across resumes; playFile does nothing until
            // it exists.
            if(this.surfaceView == null)
            {
                this.surfaceView = new SurfaceView(this);
                SurfaceHolder holder = this.surfaceView.getHolder();
                holder.addCallback(new SurfaceCallback(this));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, 
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
                this.surfaceView.setLayoutParams(params);
                this.playerContainer.addView(this.surfaceView);
            }
        }
        else
        {
            View v = null;
            // PreviewGate.preview selects createViewCompat over createView; both receive the same
            // layout and a new PlaybackStateListener.
            if(PreviewGate.preview)
            {
                v = RemoteViewFactory.createViewCompat(this, this.playerContainer, 
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, 
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                Gravity.CENTER), new PlaybackStateListener(this));
            }
            else
            {
                v = RemoteViewFactory.createView(this, this.playerContainer, 
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, 
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                Gravity.CENTER), new PlaybackStateListener(this));
            }
            if(v != null)
            {
                this.remoteView = v;
                int maxWidth = DisplayState.getInstance().width;
                int maxHeight = DisplayState.getInstance().height;
                
                // With no saved preference, full screen is the default in landscape, where width
                // exceeds height.
                boolean fullScreen = PrefStore.getBoolean(this, "is_full_screen", maxWidth > maxHeight);
                if(this.remoteView != null)
                {
                    ViewGroup.LayoutParams params = this.remoteView.getLayoutParams();
                    // -1 is MATCH_PARENT, so the view fills the container unless the 16:9 size
                    // below is used.
                    int realWidth = -1;
                    int realHeight = -1;
                    params.width = realWidth;
                    params.height = realHeight;
                    if(!fullScreen)
                    {
                        if(DisplayState.getInstance().width != 0 && DisplayState.getInstance().height != 0)
                        {
                            int bottom = (int) this.getResources().getDimension(R.dimen.head_size);
                            bottom += this.seekBar != null ? (int) this.getResources().getDimension(R.dimen.seek_bar_height) : 0;
                            realWidth = DisplayState.getInstance().width;
                            // Example on a 1080x1920 portrait display: 1080*9/16 = 607, plus
                            // 1920/5 = 384 gives 991. This is used if it is below 1920 minus the
                            // head and seek-bar heights. In landscape 1920x1080 the height is
                            // 1080, which never fits, so the view stays full.
                            realHeight = DisplayState.getInstance().width * 9 / 16;
                            realHeight += DisplayState.getInstance().height > DisplayState.getInstance().width ? DisplayState.getInstance().height / 5 : 0;
                            // Use the 16:9 size only if it fits above the title bar and controls
                            if(realHeight < (DisplayState.getInstance().height - bottom))
                            {
                                params.width = realWidth;
                                params.height = realHeight;
                            }
                        }
                    }
                    this.remoteView.setLayoutParams(params);
                }
            }
            
        }
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Reads the value back from the bar, so user drags and setProgress calls update the label
        // the same way.
        progress = seekBar.getProgress();
        if(this.elapsedText != null)
        {
            this.elapsedText.setText(String.format("%02d:%02d", progress/60, progress%60));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        // Drops a pending seekEndTask from an earlier drag so that the flag cannot clear in the
        // middle of this one.
        this.cancelOnMain(this.seekEndTask);
        this.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Local files seek the local player; others go to the proxy. The value is in seconds.
        if(this.mediaType == ViewType.LOCAL)
        {
            if(this.mediaPlayer != null)
            {
                this.mediaPlayer.seekTo(seekBar.getProgress() * 1000);
            }
        }
        else
        {
            // For non-local items the chosen second is passed to the delegate's setSensitivity.
            ProxyService.getDelegate().setSensitivity(seekBar.getProgress());
        }
        this.runOnMain(this.seekEndTask, 250);
    }

    /**
     * Called from playTask and the play button; LOCAL items load from the local files directory by
     * name, others are sent to the delegate as the current item.
     */
    public final void playSelected()
    {
        if (!this.items.isEmpty())
        {
            // Brings an index left past the end by a list change back to the first item.
            if(!(this.index < this.items.size()))
            {
                this.index = 0;
            }
            MediaItem item = this.items.get(this.index);
            this.nameText.setText(item.getName());
            if (this.mediaType == ViewType.LOCAL)
            {
                File dir = FileUtils.getLocalDir();
                this.playFile(dir.getAbsolutePath() + "/" + item.getName());
            }
            else
            {
                ProxyService.getDelegate().updateItem(item);
            }
        }
    }

    /**
     * Needs the SurfaceView from onResume; without it the call does nothing. The player and its
     * three listeners are built once and then reused for each file.
     */
    public final void playFile(String path)
    {
        if (this.surfaceView != null)
        {
            if (this.mediaPlayer == null)
            {
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
                this.mediaPlayer
                        .setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                        {
                            public void onPrepared(MediaPlayer mp)
                            {
                                // Listener callbacks can arrive on another thread, so UI work is
                                // posted to the container's UI thread. Start is skipped if the
                                // player was released in the meantime.
                                PlayingActivity.this.playerContainer.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        if (PlayingActivity.this.mediaPlayer != null)
                                        {
                                            PlayingActivity.this.mediaPlayer.start();
                                        }
                                        PlayingActivity.this.showPlaying();
                                    }
                                });
                            }
                        });
                this.mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mp)
                    {
                        PlayingActivity.this.playerContainer.post(new Runnable()
                        {
                            public void run()
                            {
                                // At the end of a file the paused state makes the next play tap
                                // reload the item.
                                PlayingActivity.this.paused = true;
                                PlayingActivity.this.updatePlayControls(false);
                            }
                        });
                    }
                });
                this.mediaPlayer
                .setOnErrorListener(new MediaPlayer.OnErrorListener()
                {
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        PlayingActivity.this.playerContainer.post(new Runnable()
                        {
                            public void run()
                            {
                                PlayingActivity.this.paused = true;
                                PlayingActivity.this.updatePlayControls(false);
                            }
                        });
                        // Returning false means MediaPlayer also calls the completion listener,
                        // which applies the same paused state.
                        return false;
                    }
                });
            }

            try
            {
                // reset() returns a fresh or reused player to the idle state so a new source can
                // be set.
                this.mediaPlayer.reset();
                this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
                this.mediaPlayer.setDataSource(path);
                // Loads asynchronously; onPrepared starts playback. If setting the source fails,
                // the exception is only printed and the controls keep their state.
                this.mediaPlayer.prepareAsync();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The icon follows the argument, but the seek bar's enabled state follows the paused field, so
     * callers set paused first.
     */
    public final void updatePlayControls(boolean playing)
    {
        if(this.playButton != null)
        {
            this.playButton.setImageResource(playing ? R.drawable.pause : R.drawable.play);
        }
        if(this.seekBar != null)
        {
            this.seekBar.setEnabled(!paused);
        }
    }
    
    public final void showConfirmDialog(FileOperation type)
    {
        // Does nothing when index is past the end, such as after the list has shrunk.
        if(this.index < this.items.size())
        {
            String title = null;
            String message = null;
            MediaItem item = this.items.get(this.index);
            switch (type)
            {
            case DELETE:
                title = this.getString(R.string.title_delete);
                message = title + " '" + item.getName() + "' ?";
                break;
            case LOCK:
                title = this.getString(R.string.title_lock);
                message = title + " '" + item.getName() + "' ?";
                break;
            case UNLOCK:
                title = this.getString(R.string.title_unlock);
                message = title + " '" + item.getName() + "' ?";
                break;
            }
            if(title != null && message != null)
            {
                // The dialog carries the operation and confirmListener; confirming starts
                // ItemActionTask with that operation.
                ConfirmDialog dlg = new ConfirmDialog(this, 0.4f, 0, title, message, 0);
                dlg.listener = this.confirmListener;
                dlg.operation = type;
                dlg.show();
            }
        }
    }
    
    /**
     * Runs one delete, lock or unlock on the current item. The steps, in order: show the dialog
     * and stop playback on the UI thread, change the list and files in the background, then pick a
     * neighbouring item or close the screen.
     */
    public class ItemActionTask extends AsyncTask<Void, String, Void>
    {
        public FileOperation action;
        
        public ItemActionTask(FileOperation action)
        {
            this.action = action;
        }
        
        @Override
        public void onPreExecute()
        {
            Log.d("app", "Playing->onPreExecute");
            DialogManager.getInstance().showDialog(PlayingActivity.this, 0);
            // Stops playback before the file is touched, so a local file is not deleted while the
            // player holds it.
            PlayingActivity.this.releasePlayer();
        }
    
        @Override
        public Void doInBackground(Void... params)
        {
            if(PlayingActivity.this.index < PlayingActivity.this.items.size())
            {
                try
                {
                    Thread.sleep(200L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // The list and cache are changed only while the activity is still resumed;
                // otherwise nothing is removed, but onPostExecute still runs.
                if(PlayingActivity.this.isActivityResumed())
                {
                    MediaItem item = PlayingActivity.this.items.get(PlayingActivity.this.index);
                    PlayingActivity.this.items.remove(item);
                    // Flags the source list in MediaCache after its item is removed.
                    MediaCache.getInstance().setFlag(PlayingActivity.this.position, PlayingActivity.this.mediaType);
                    switch (action)
                    {
                    case DELETE:
                        this.publishProgress(PlayingActivity.this.getString(R.string.title_delete) + " '" + item.getName() + "' ");
                        //需要区分本地或行车记录仪
                        if(PlayingActivity.this.mediaType == ViewType.LOCAL)
                        {
                            File dir = FileUtils.getLocalDir();
                            // The result of delete() is ignored; the item is removed from the list
                            // either way.
                            new File(dir, item.getName()).delete();
                        }
                        else
                        {
                            // For device-side items, deletion goes through the delegate's
                            // appendItem.
                            ProxyService.getDelegate().appendItem(item);
                        }
                        break;
                    case LOCK:
                        this.publishProgress(PlayingActivity.this.getString(R.string.title_lock) + " '" + item.getName() + "' ");
                        ProxyService.getDelegate().addItem(item);
                        // Reached only from the UNLOCK list, so otherItems is the LOCK list; the
                        // item is inserted there in sorted position and that list is flagged.
                        MediaCache.getInstance().insertSorted(PlayingActivity.this.otherItems, item);
                        MediaCache.getInstance().setFlag(PlayingActivity.this.position, ViewType.LOCK);
                        break;
                    case UNLOCK:
                        this.publishProgress(PlayingActivity.this.getString(R.string.title_unlock) + " '" + item.getName() + "' ");
                        ProxyService.getDelegate().insertItem(item);
                        // Reached only from the LOCK list, so the item moves into the UNLOCK list
                        // the same way.
                        MediaCache.getInstance().insertSorted(PlayingActivity.this.otherItems, item);
                        MediaCache.getInstance().setFlag(PlayingActivity.this.position, ViewType.UNLOCK);
                        break;
                    }
                }
                try
                {
                    Thread.sleep(50L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }
            
        @Override
        public void onProgressUpdate(String... values)
        {
            
            // Runs on the UI thread and shows the step text sent by publishProgress in the
            // progress dialog.
            DialogManager.getInstance().updateDialogText(PlayingActivity.this, values[0]);
        }
        
        @Override
        public void onPostExecute(Void result)
        {    
            Log.d("app", "Playing->onPostExecute");
            DialogManager.getInstance().dismissDialog(PlayingActivity.this);
            // An emptied list closes the screen, since there is nothing left to play.
            if(PlayingActivity.this.items.isEmpty())
            {
                PlayingActivity.this.finish();
            }
            else
            {
                int total = PlayingActivity.this.items.size();
                // Steps back one place: deleting B from A,B,C at index 1 leaves A,C and index
                // (1+2-1)%2 = 0, which is A. Deleting the first item of A,B,C leaves B,C and wraps
                // to index 1, which is C.
                PlayingActivity.this.index = (PlayingActivity.this.index + total - 1) % total;
                MediaItem item = PlayingActivity.this.items.get(PlayingActivity.this.index);
                PlayingActivity.this.nameText.setText(item.getName());
                if(PlayingActivity.this.mediaType == ViewType.LOCAL)
                {
                    File dir = FileUtils.getLocalDir();
                    PlayingActivity.this.playFile(dir.getAbsolutePath() + "/" + item.getName());
                }
                else
                {
                    ProxyService.getDelegate().updateItem(item);
                }
            }
        }
    }
}
