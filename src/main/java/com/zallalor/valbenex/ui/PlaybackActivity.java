/*
 * Browses a DVR's recorded segments per channel and per view type (unlocked, locked, images and,
 * when enabled, local files), and lets the user lock, unlock, delete or download the selected
 * ones. bindCore reads the device status and calls selectChannel, which asks ProxyService to
 * switch channel; the list then arrives through showMediaList, which stores it in MediaCache and
 * shows the unlocked view. Each view is a PlaybackFragment that showFragment creates once per
 * MediaCache key and then reuses. Selection changes reach the activity through fragmentListener
 * and toggle the action buttons. An action button opens a ConfirmDialog whose dialogListener
 * either starts a download or runs PlaybackTask, which works through the selection in the
 * background and removes each item from the visible list. A per-channel, per-type MediaCache flag
 * marks a list as needing a reload; showFragment and the local tab check it with takeFlag.
 */
package com.zallalor.valbenex.ui;

import app.dvr.AdasManager;
import app.device.util.FileOperation;
import app.device.util.FileUtils;
import app.device.util.ViewType;
import app.dvr.util.DialogManager;
import app.dvr.util.MediaCache;
import app.valbenex.upload.BaseDialog;
import app.valbenex.upload.ConfirmDialog;
import app.valbenex.upload.TextProgressDialog;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.fragment.PlaybackFragment;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.coredvr.MediaItem;
import com.zallalor.dvr.service.ProxyService;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The playback screen, allowing users to browse, delete, download, or change protection status for recorded segments.
 * 
 */
public class PlaybackActivity extends BaseActivity implements View.OnClickListener
{
	
	/**
	 * Copied from status.getWeek() in bindCore; a value of 1 makes setControlsVisible show the
	 * download button, and it is passed to every fragment created after that.
	 */
	public int                                       mode;
	/**
	 * One fragment per key from MediaCache.buildKey(channel, viewType), created on first use and
	 * reused afterwards; PlaybackTask looks up the LOCK and UNLOCK fragments here so it can add
	 * moved items to their lists.
	 */
	public HashMap<String, PlaybackFragment>         fragments               = new HashMap<String, PlaybackFragment>();
	public FrameLayout                               container;                                          // 回放 容器 
	/**
	 * Null until the first showFragment call, which is why onBackPressed, onClick and
	 * confirmAction test it before use.
	 */
	public PlaybackFragment                          fragment;                                           // 回放 页 
	public int                                       channel;                                            // 频道
	/**
	 * View type of the shown fragment, set together with it in showFragment; onRestart shows it
	 * again.
	 */
	public ViewType                                  filter;
	/**
	 * Channels for which selectChannel has already asked the device to switch; selecting one of
	 * them again shows its cached unlocked view instead of loading the list again.
	 */
	public HashSet<Integer>                          lockedChannels          = new HashSet<Integer>();
	public boolean                                   multiChannel;                                       // 多路
	                                                                                                     
	public TextView                                  titleView;                                          // 视图
	                                                                                                     
	public ImageView                                 downloadButton;                                     // 下载
	public ImageView                                 deleteButton;
	public ImageView                                 lockButton;                                         // 加锁
	public ImageView                                 unlockButton;                                       // 解锁
	public ImageView                                 toggleButton;
	/**
	 * Formats the last-modified time of each local file found by the local tab.
	 */
	public static SimpleDateFormat                   dateFormat              = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                                                                                                     
	public ImageView                                 unlockFilterButton;
	public ImageView                                 lockFilterButton;
	public ImageView                                 imageFilterButton;
	public ImageView                                 localFilterButton;
	                                                                                                     
	/**
	 * A long press shows the actions that fit the view type; when the selection changes, the title
	 * count is updated and the actions are hidden once nothing is selected.
	 */
	public PlaybackFragment.OnPlaybackChangeListener fragmentListener        = new PlaybackActivityListener()
																			 {
																				 
																				 @Override
																				 public void onLongClick(
																						 PlaybackFragment fragment,
																						 int channel, ViewType type,
																						 int count)
																				 {
																					 setControlsVisible(type, true);
																				 }
																				 
																				 @Override
																				 public void onItemSelected(
																						 PlaybackFragment fragment,
																						 int channel, ViewType type,
																						 int count)
																				 {
																					 updateCountLabel(type, count);
																					 if (fragment.getSelectedCount() == 0)
																					 {
																						 setControlsVisible(type, false);
																					 }
																				 }
																				 
																				 @Override
																				 public void onEmptySelected(
																						 PlaybackFragment fragment,
																						 int channel, ViewType type,
																						 int count)
																				 {
																					 updateCountLabel(type, count);
																					 setControlsVisible(type, false);
																				 }
																			 };
	
	/**
	 * The fragment's listener; the fragment reaches this screen through its activity field.
	 */
	public abstract class PlaybackActivityListener implements PlaybackFragment.OnPlaybackChangeListener
	{
		/**
		 * Gives the fragment a typed reference to the enclosing activity.
		 */
		public final PlaybackActivity activity = PlaybackActivity.this;
	}
																			 
	/**
	 * Runs lock, unlock or delete over the shown fragment's selection: onPreExecute shows a
	 * progress dialog whose cancel view clears running, doInBackground sends one request per
	 * selected item and publishes that item's position, onProgressUpdate removes the item from the
	 * visible list, and onPostExecute closes the dialog.
	 */
	public class PlaybackTask extends AsyncTask<Void, Integer, Void>
	{
		public FileOperation        action;
		public List<MediaItem>      filterItems;
		public List<MediaItem>      fragmentItems;
		
		/**
		 * Cleared by the dialog's cancel listener on the UI thread; the loop checks it before and
		 * after each item and stops when it is false.
		 */
		public boolean              running   = true;
		
		/**
		 * The cached list behind the shown fragment; processed items are removed from it so the
		 * cache matches what is shown.
		 */
		public List<MediaItem>      localItems;
		/**
		 * pendingIds and pendingItems are copies of the selection and item list, so the loop does
		 * not walk the fragment's own lists while onProgressUpdate edits them on the UI thread.
		 */
		public List<Integer>        pendingIds;
		public List<MediaItem>      pendingItems;
		
		public PlaybackTask(FileOperation action)
		{
			this.action = action;
		}
		
		@Override
		public Void doInBackground(Void... params)
		{
			pendingIds = new ArrayList<Integer>();
			pendingIds.addAll(fragment.getSelected());
			pendingItems = new ArrayList<MediaItem>();
			pendingItems.addAll(fragment.getItems());
			// For LOCK the items move to the locked lists and for UNLOCK to the unlocked lists;
			// for DELETE both target lists stay null. fragmentItems also stays null when that
			// fragment has not been created yet.
			localItems = MediaCache.getInstance().getItemList(fragment.getPosition(), fragment.getViewType());
			if (action == FileOperation.LOCK)
			{
				String key = MediaCache.getInstance().buildKey(fragment.getPosition(), ViewType.LOCK);
				PlaybackFragment fr = fragments.get(key);
				if (fr != null)
				{
					fragmentItems = fr.getItems();
				}
				filterItems = MediaCache.getInstance().getItemList(fragment.getPosition(), ViewType.LOCK);
			}
			else if (action == FileOperation.UNLOCK)
			{
				String key = MediaCache.getInstance().buildKey(fragment.getPosition(), ViewType.UNLOCK);
				PlaybackFragment fr = fragments.get(key);
				if (fr != null)
				{
					fragmentItems = fr.getItems();
				}
				filterItems = MediaCache.getInstance().getItemList(fragment.getPosition(), ViewType.UNLOCK);
			}
			
			// The number of selected items, kept only for the log line that compares it with the
			// number processed.
			int total = pendingIds.size();
			int number = 0;
			if (!pendingIds.isEmpty())
			{
				// Walking backwards means removing the item at i does not shift the positions
				// still to be visited. With items 0..4 and 1 and 3 selected, 3 is handled and
				// published first, and position 1 still holds the same item when it is reached.
				for (int i = pendingItems.size() - 1; i >= 0; i--)
				{
					// Once the screen leaves the resumed state or the user cancels, every
					// remaining item is skipped.
					if (isActivityResumed() && running)
					{
						MediaItem item = pendingItems.get(i);
						Integer index = item.getIndex();
						if (pendingIds.contains(index))
						{
							// index is an Integer, so List.remove removes by value and not by
							// position.
							pendingIds.remove(index);
							pendingItems.remove(item);
							if (localItems != null) // 移除本地
							{
								localItems.remove(item);
							}
							// Published before the request, so the visible list loses the item
							// even when the request itself takes a while.
							publishProgress(i);
							switch (action)
							{
							// Sends the per-item request to the device, then puts the item into
							// the target cached list and fragment list at its sorted place.
							case UNLOCK:
								ProxyService.getDelegate().insertItem(item);
								
								MediaCache.getInstance().insertSorted(filterItems, item);
								MediaCache.getInstance().insertSorted(fragmentItems, item);
								break;
							case LOCK:
								ProxyService.getDelegate().addItem(item);
								
								MediaCache.getInstance().insertSorted(filterItems, item);
								MediaCache.getInstance().insertSorted(fragmentItems, item);
								break;
							case DELETE:
								// Local items are files in the local directory and are deleted
								// only when their canonical path stays inside it; other views send
								// the delete request to the device.
								if (fragment.getViewType() == ViewType.LOCAL) // 删除 本地录像
								{
									File dir = FileUtils.getLocalDir();
									File file = new File(dir, item.getName());
									if (isWithinDir(dir, file))
									{
										file.delete();
									}
								}
								else
								{
									ProxyService.getDelegate().appendItem(item);
								}
								break;
							default:
								break;
							}
							
							// Checked again after the request so that a cancel stops the loop
							// before the pause.
							if (!isActivityResumed() || !running)
								break;
							// Every tenth item (counting from the first) waits longer
							if (number % 10 == 0)
							{
								try
								{
									// The pause comes after each request; for five items the task
									// sleeps 400 + 4 × 200 = 1200 ms in all.
									Thread.sleep(400);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								try
								{
									Thread.sleep(200);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}
							number++;
						}
					}
				}
			}
			Log.d("app", "Playback->doInBackground[" + number + " / " + total + "]");
			// Emptying the copies drops the references once the work is done; the fragment's own
			// lists were already edited by onProgressUpdate.
			pendingIds.clear();
			pendingItems.clear();
			return null;
		}
		
		@Override
		public void onPostExecute(Void result)
		{
			Log.d("app", "Playback->onPostExecute");
			DialogManager.getInstance().dismissDialog(PlaybackActivity.this);
		}
		
		@Override
		public void onPreExecute()
		{
			Log.d("app", "Playback->onPreExecute");
			
			// The cancel control is wired only when the dialog shown is a TextProgressDialog; any
			// other dialog runs the task with no way to cancel it.
			BaseDialog baseDialog = DialogManager.getInstance().showDialog(PlaybackActivity.this, 0);
			if (baseDialog instanceof TextProgressDialog)
			{
				TextProgressDialog dialog = (TextProgressDialog) baseDialog;
				
				TextProgressDialog.OnCancelListener listener = new TextProgressDialog.OnCancelListener()
				{
					
					@Override
					public void onCancel()
					{
						running = false;
					}
				};
				
				if (listener != null)
				{
					dialog.cancelView.setVisibility(View.VISIBLE);
					// A tap sets running to false, and the background loop sees it at its next
					// check, so the item in progress still completes.
					dialog.cancelView.setOnClickListener(view -> TextProgressDialog.onCancelClick(listener, view));
				}
				else
				{
					dialog.cancelView.setVisibility(View.GONE);
					dialog.cancelView.setOnClickListener(null);
				}
			}
		}
		
		@Override
		public void onProgressUpdate(Integer... args)
		{
			// The position was taken from the copy, so the bounds check and the selection check
			// keep a list that has since changed from losing the wrong item.
			int index = args[0];
			if (index < fragment.getItems().size())
			{
				MediaItem item = fragment.getItems().get(index);
				Integer id = item.getIndex();
				if (fragment.getSelected().contains(id))
				{
					// id is an Integer, so this removes by value from the selection.
					fragment.getSelected().remove(id);
					fragment.getItems().remove(item);
					
					// Lock and unlock show the name the item will have afterwards, delete shows
					// its current name.
					String text = "";
					switch (action)
					{
					case UNLOCK:
						text = getString(R.string.title_unlock) + " '" + item.getUnlockedName() + "' ";
						break;
					case LOCK:
						text = getString(R.string.title_lock) + " '" + item.getLockedName() + "' ";
						break;
					case DELETE:
						text = getString(R.string.title_delete) + " '" + item.getName() + "' ";
						break;
					default:
						break;
					}
					DialogManager.getInstance().updateDialogText(PlaybackActivity.this, text);
					
					// The count in the title follows the shrinking list after each item.
					fragment.refreshCount();
					updateCountLabel(fragment.getViewType(), fragment.getItemCount());
					
				}
			}
		}
		
	}
	
	// --- Life Cycle ---
	@Override
	public void initUi()
	{
		// Binds the views and click handlers; download and the local tab are wired only when the
		// device status reports a week value of 1.
		setContentView(R.layout.activity_playback);
		
		findViewById(R.id.back_iv).setOnClickListener(this);
		
		lockButton = (ImageView) findViewById(R.id.lock_iv);
		lockButton.setOnClickListener(this);
		
		unlockButton = (ImageView) findViewById(R.id.unlock_iv);
		unlockButton.setOnClickListener(this);
		
		deleteButton = (ImageView) findViewById(R.id.delete_iv);
		deleteButton.setOnClickListener(this);
		
		downloadButton = (ImageView) findViewById(R.id.download_iv);
		
		toggleButton = (ImageView) findViewById(R.id.change_iv);
		toggleButton.setOnClickListener(this);
		
		unlockFilterButton = (ImageView) findViewById(R.id.unlock_tab);
		unlockFilterButton.setOnClickListener(this);
		
		imageFilterButton = (ImageView) findViewById(R.id.image_tab);
		imageFilterButton.setOnClickListener(this);
		
		lockFilterButton = (ImageView) findViewById(R.id.lock_tab);
		lockFilterButton.setOnClickListener(this);
		
		// With no status, download clicks and the local tab stay unwired and localFilterButton
		// stays null, which updateFilterButtons allows for.
		DvrStatus status = ProxyService.getDelegate().getStatus();
		if (status != null && status.getWeek() == 1)
		{
			downloadButton.setOnClickListener(this);
			
			localFilterButton = (ImageView) findViewById(R.id.local_tab);
			localFilterButton.setOnClickListener(this);
			localFilterButton.setVisibility(View.VISIBLE);
			// Marks the local list as stale so the first tap on the local tab scans the directory.
			MediaCache.getInstance().setFlag(channel, ViewType.LOCAL);
		}
		
		titleView = (TextView) findViewById(R.id.title_tv);
		
		container = (FrameLayout) findViewById(R.id.main_fragment);
		
	}
	
	@Override
	public void bindCore()
	{
		// Continues only when the delegate is enabled, a status exists and a TF card is present;
		// otherwise it shows a toast and closes the screen.
		MediaCache.getInstance().clearTmpFiles();
		if (ProxyService.getDelegate().isEnabled())
		{
			DvrStatus status = ProxyService.getDelegate().getStatus();
			if (status != null)
			{
				mode = status.getWeek();
				multiChannel = status.isMulti();
				toggleButton.setVisibility(multiChannel ? View.VISIBLE : View.GONE);
				if (status.isTfExist())
				{
					// On a multi-channel device the starting channel comes from the "position"
					// extra, defaulting to 0; a single-channel device always starts on 0.
					selectChannel(multiChannel ? getIntent().getIntExtra("position", 0) : 0);
				}
				else
				{
					DialogManager.getInstance().showToast(this, R.string.tf_card_removed, 2000);
					finish();
				}
			}
			else
			{
				DialogManager.getInstance().showToast(this, R.string.dvr_device_disconnected, 2000);
				finish();
			}
		}
		else
		{
			DialogManager.getInstance().showToast(this, R.string.dvr_device_disconnected, 2000);
			finish();
		}
	}
	
	@Override
	public void unbindCore()
	{
		// Stops playback, empties each cached list in place, and clears fragments and
		// lockedChannels so that binding again requests every channel's list from the device.
		ProxyService.getDelegate().stopPlayFile();
		for (Map.Entry<String, List<MediaItem>> entry : MediaCache.getInstance().items.entrySet())
		{
			entry.getValue().clear();
		}
		MediaCache.getInstance().clearTmpFiles();
		fragments.clear();
		lockedChannels.clear();
		DialogManager.getInstance().dismissDialog(this);
		DialogManager.getInstance().dismissDownloadDialog(this);
	}
	
	@Override
	public void onBackPressed()
	{
		// The first back press only ends selection mode; the next one stops playback and leaves.
		if (fragment != null && fragment.isSelecting())
		{
			fragment.hideSelection();
			return;
		}
		ProxyService.getDelegate().stopPlayFile();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v)
	{
		MediaItem item = null;
		switch (v.getId())
		{
		case R.id.back_iv:
			if (fragment != null && fragment.isSelecting())
			{
				fragment.hideSelection();
				return;
			}
			ProxyService.getDelegate().stopPlayFile();
			finish();
			break;
		case R.id.delete_iv:
			confirmAction(FileOperation.DELETE);
			break;
		case R.id.download_iv:
			confirmAction(FileOperation.DOWNLOAD);
			break;
		case R.id.lock_iv:
			confirmAction(FileOperation.LOCK);
			break;
		case R.id.unlock_iv:
			confirmAction(FileOperation.UNLOCK);
			break;
		case R.id.change_iv:
			// Channels toggle between 0 and 1; any channel other than 0 switches to 0.
			if (channel == 0)
			{
				selectChannel(1);
			}
			else
			{
				selectChannel(0);
			}
			break;
		case R.id.image_tab:
			showFragment(channel, ViewType.IMAGE);
			break;
		case R.id.lock_tab:
			showFragment(channel, ViewType.LOCK);
			break;
		case R.id.unlock_tab:
			showFragment(channel, ViewType.UNLOCK);
			break;
		case R.id.local_tab:
			// The local directory is rescanned only while the flag is set; otherwise the cached
			// list is shown as it is.
			if (MediaCache.getInstance().takeFlag(channel, ViewType.LOCAL))
			{
				// Set again so that showFragment below also finds the flag and passes the
				// rescanned list to a local fragment that already exists.
				MediaCache.getInstance().setFlag(channel, ViewType.LOCAL);
				
				int number = 0;
				List<MediaItem> list = MediaCache.getInstance().getItemList(channel, ViewType.LOCAL);
				// The cached list object is refilled in place rather than replaced.
				list.clear();
				
				File dir = FileUtils.getLocalDir();
				File[] appFiles = dir.listFiles(new FilenameFilter()
				{
					
					@Override
					public boolean accept(File f, String fileName)
					{
						return fileName.endsWith(".avi");
					}
				});
				
				if (appFiles != null)
				{
					// Files sort by pathname, so items follow file name order.
					Arrays.sort(appFiles);
					for (File f : appFiles)
					{
						item = new MediaItem();
						item.setPosition(channel);
						item.setName(f.getName());
						// The index is built from the digits in the file name, else the file's position
						Pattern nonDigits = Pattern.compile("[^0-9]");
						Matcher matcher = nonDigits.matcher(f.getName());
						int index = 0;
						try
						{
							// For example "rec_0012.avi" becomes "0012" and index 12; a name with
							// no digits, or with too many digits for an int, throws, and the
							// file's position in the sorted list is used instead.
							index = Integer.parseInt(matcher.replaceAll("").trim());
						}
						catch (Exception e)
						{
							index = number;
						}
						item.setIndex(index);
						item.setDatetime(dateFormat.format(new Date(f.lastModified())));
						
						list.add(item);
						number++;
					}
				}
			}
			showFragment(channel, ViewType.LOCAL);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		// filter is null until a fragment has been shown, so nothing is shown again before then.
		if (filter != null)
		{
			showFragment(channel, filter);
		}
	}
	
	@Override
	public void showText(String text)
	{
		finish();
	}
	
	@Override
	public void start2(AdasManager manager)
	{
		DialogManager.getInstance().showToast(this, R.string.dvr_device_disconnected, 2000);
		finish();
	}
	
	@Override
	public void updateStatus(AdasManager manager, DvrStatus status)
	{
		// Closes the screen as soon as a status update reports the TF card missing.
		if (!status.isTfExist())
		{
			DialogManager.getInstance().showToast(this, R.string.tf_card_removed, 2000);
			finish();
		}
	}
	
	@Override
	public void release(AdasManager manager)
	{
	}
	
	@Override
	public void setChannel(AdasManager manager, int channel)
	{
		// Shows a load error toast; the channel argument is not used.
		DialogManager.getInstance().showToast(this, R.string.load_playback_error, 2000);
	}
	
	@Override
	public void setMode(AdasManager manager, int state)
	{
		// Replaces any pending toast with a loading dialog, naming the front or rear channel on a
		// multi-channel device.
		DialogManager.getInstance().cancelToast();
		if (multiChannel)
		{
			String details = getString(R.string.load_playback_prepared) + " (" + getString((channel == 0) ? R.string.position_front
					: R.string.position_rear) + ") ";
			DialogManager.getInstance().showDialog(this, details);
		}
		else
		{
			DialogManager.getInstance().showDialog(this, R.string.load_playback_prepared);
		}
	}
	
	@Override
	public void setSpeed(AdasManager manager, int speed)
	{
	}
	
	@Override
	public void setResolution(AdasManager manager, int index, int total)
	{
		// Updates the progress of the open dialog with the counts given, only while the screen is
		// resumed.
		if (isActivityResumed())
		{
			DialogManager.getInstance().updateProgress(this, index, total, false);
		}
	}
	
	@Override
	public void notifyName(AdasManager manager, String path)
	{
		// The toast shows only the part after the last '/'; a path with no '/' gives lastIndexOf
		// -1 and the whole path is shown. The download dialog is closed even when the screen is
		// not resumed.
		if (isActivityResumed())
		{
			String fileName = path.substring(path.lastIndexOf("/") + 1);
			String details = " '" + fileName + "' " + getString(R.string.download_completion);
			DialogManager.getInstance().showToast(this, details, 2000);
		}
		DialogManager.getInstance().dismissDownloadDialog(this);
	}
	
	@Override
	public void addFile(final AdasManager manager, final String path)
	{
		// Reports a failed download by file name, then closes the download dialog as notifyName
		// does.
		if (isActivityResumed())
		{
			String fileName = path.substring(path.lastIndexOf("/") + 1);
			String details = " '" + fileName + "' " + getString(R.string.download_error);
			DialogManager.getInstance().showToast(this, details, 2000);
		}
		DialogManager.getInstance().dismissDownloadDialog(this);
	}
	
	@Override
	public void save(final AdasManager manager, final String path)
	{
		// Opens the download dialog named after the file being saved.
		if (isActivityResumed())
		{
			String fileName = path.substring(path.lastIndexOf("/") + 1);
			DialogManager.getInstance().showDownloadDialog(this, fileName);
		}
	}
	
	@Override
	public void showMediaList(AdasManager manager, int channel, List<MediaItem> mediaItems)
	{
		// Closes the loading dialog, replaces this channel's cached items with the new list and
		// shows the unlocked view.
		DialogManager.getInstance().dismissDialog(this);
		
		MediaCache.getInstance().clearItems(channel);
		MediaCache.getInstance().addItems(channel, mediaItems);
		
		showFragment(channel, ViewType.UNLOCK);
	}
	
	public final void selectChannel(int position)
	{
		// On a first selection only the switch request is sent; the list arrives later through
		// showMediaList. On later selections the cached unlocked view is shown at once.
		if (!lockedChannels.contains(position))
		{
			channel = position;
			lockedChannels.add(channel);
			// Marks this channel's local list as stale so that its first local filter tap rescans.
			MediaCache.getInstance().setFlag(channel, ViewType.LOCAL);
			
			ProxyService.getDelegate().setRotation(channel);
		}
		else
		{
			showFragment(position, ViewType.UNLOCK);
		}
	}
	
	public final void showFragment(int position, ViewType viewType)
	{
		// A new fragment gets the cached list directly; an existing one reloads only while the
		// flag is set. The fragment transaction, animation, tab underline, title and hidden
		// actions are applied only when the shown fragment changes.
		String key = MediaCache.getInstance().buildKey(position, viewType);
		PlaybackFragment findFragment = fragments.get(key);
		if (findFragment == null)
		{
			findFragment = new PlaybackFragment();
			findFragment.setData(position, viewType, MediaCache.getInstance().getItemList(position, viewType));
			findFragment.setListener(fragmentListener); // 监听
			findFragment.setMode(mode); // 模式
			fragments.put(key, findFragment);
		}
		else
		{
			if (MediaCache.getInstance().takeFlag(position, viewType))
			{
				findFragment.updateData(position, viewType,
						MediaCache.getInstance().getItemList(position, viewType));
				
				updateFilterButtons(viewType);
				updateCountLabel(viewType, findFragment.getItemCount());
				setControlsVisible(viewType, false);
			}
		}
		// Showing the fragment that is already shown commits no transaction; any reload is handled
		// by the branch above.
		if (findFragment != fragment)
		{
			getFragmentManager().beginTransaction().replace(R.id.main_fragment, findFragment).commit(); // 替换 启用
			fragment = findFragment;
			
			channel = position;
			filter = viewType;
			
			container.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.fragment_replace);
			container.startAnimation(animation);
			
			updateFilterButtons(viewType);
			updateCountLabel(viewType, findFragment.getItemCount());
			setControlsVisible(viewType, false);
			// The title colour tells the front channel (0) from any other channel.
			titleView.setTextColor((channel == 0) ? getResources().getColor(R.color.forward_txt)
					: getResources().getColor(R.color.backward_txt));
		}
	}
	
	/**
	 * Needs a shown fragment with at least one selected item, otherwise a toast asks for a
	 * selection. When getSingleSelectedItem returns an item, its name is used in the question;
	 * when it returns null, the generic message for the operation is used.
	 */
	public final void confirmAction(FileOperation operation)
	{
		if (fragment != null) // 存在
		{
			if (fragment.getSelectedCount() > 0)
			{
				MediaItem item = fragment.getSingleSelectedItem();
				String message = null;
				String details = null;
				switch (operation)
				{
				case DOWNLOAD:
					message = getString(R.string.title_download);
					if (item == null)
					{
						details = getString(R.string.msg_download);
					}
					else
					{
						details = message + " '" + item.getName() + "' ?";
					}
					break;
				case DELETE:
					message = getString(R.string.title_delete);
					if (item == null)
					{
						details = getString(R.string.msg_delete);
					}
					else
					{
						details = message + " '" + item.getName() + "' ?";
					}
					break;
				case LOCK:
					message = getString(R.string.title_lock);
					if (item == null)
					{
						details = getString(R.string.msg_lock);
					}
					else
					{
						details = message + " '" + item.getName() + "' ?";
					}
					break;
				case UNLOCK:
					message = getString(R.string.title_unlock);
					if (item == null)
					{
						details = getString(R.string.msg_unlock);
					}
					else
					{
						details = message + " '" + item.getName() + "' ?";
					}
					break;
				default:
					break;
				}
				
				if (message != null && details != null)
				{
					// The dialog carries the operation back to dialogListener.onConfirm, which
					// decides what to run.
					ConfirmDialog dialog = new ConfirmDialog(this, 0.4f, 0f, message, details, 0);
					dialog.listener = dialogListener;
					dialog.operation = operation;
					dialog.show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.please_select_at_least_one, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// Views and Controls
	
	public ConfirmDialog.OnConfirmListener dialogListener = new ConfirmDialog.OnConfirmListener()
	{
		@Override
		public void onConfirm(Object operation)
		{
			// A download runs only when getSingleSelectedItem returns an item; the target is a
			// file of the same name in the local directory, requested only when its canonical path
			// stays inside that directory.
			if (operation == FileOperation.DOWNLOAD)
			{
				MediaItem item = fragment.getSingleSelectedItem();
				if (item != null)
				{
					File dir = FileUtils.getLocalDir();
					File file = new File(dir, item.getName());
					if (isWithinDir(dir, file))
					{
						ProxyService.getDelegate().addItemWithName(item, file.getAbsolutePath());
						
						// Marks the local list stale so the next tap on the local tab rescans and
						// finds the new file.
						MediaCache.getInstance().setFlag(channel, ViewType.LOCAL);
					}
				}
				
			}
			else
			{
				// Lock, unlock and delete run in the background through PlaybackTask.
				new PlaybackTask((FileOperation) operation).execute();
			}
		}
	};
	
	public final void setControlsVisible(ViewType type, boolean visible)
	{
		// Showing offers lock in the unlocked view, unlock in the locked view and neither for
		// images; LOCAL falls through and leaves both as they were. Delete is always shown,
		// download only when mode is 1. Hiding hides all four.
		if (visible)
		{
			switch (type)
			{
			case UNLOCK:
				lockButton.setVisibility(View.VISIBLE);
				unlockButton.setVisibility(View.GONE);
				break;
			case LOCK:
				lockButton.setVisibility(View.GONE);
				unlockButton.setVisibility(View.VISIBLE);
				break;
			case IMAGE:
				lockButton.setVisibility(View.GONE);
				unlockButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			deleteButton.setVisibility(View.VISIBLE);
			if (mode == 1)
			{
				downloadButton.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			lockButton.setVisibility(View.GONE);
			unlockButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			downloadButton.setVisibility(View.GONE);
		}
	}
	
	public final void updateFilterButtons(ViewType filter)
	{
		// Underlines the active tab and clears the others; the local tab exists only when initUi
		// wired it.
		unlockFilterButton.setBackgroundResource(filter == ViewType.UNLOCK ? R.drawable.underline : android.R.color.transparent);
		lockFilterButton.setBackgroundResource(filter == ViewType.LOCK ? R.drawable.underline : android.R.color.transparent);
		imageFilterButton.setBackgroundResource(filter == ViewType.IMAGE ? R.drawable.underline : android.R.color.transparent);
		if (localFilterButton != null)
		{
			localFilterButton.setBackgroundResource(filter == ViewType.LOCAL ? R.drawable.underline : android.R.color.transparent);
		}
		
	}
	
	public final void updateCountLabel(ViewType viewType, int count)
	{
		// For example LOCK with a count of 3 gives the lock title followed by " (3) "; on a
		// multi-channel device it is prefixed by the front or rear label chosen from the current
		// channel field, not from an argument.
		String message = "";
		switch (viewType)
		{
		case IMAGE:
			message = getString(R.string.image_title) + " (" + count + ") ";
			break;
		case LOCK:
			message = getString(R.string.lock_title) + " (" + count + ") ";
			break;
		case UNLOCK:
			message = getString(R.string.unlock_title) + " (" + count + ") ";
			break;
		case LOCAL:
			message = getString(R.string.local_title) + " (" + count + ") ";
			break;
		default:
			break;
		}
		if (multiChannel)
		{
			message = getString(channel == 0 ? R.string.position_front : R.string.position_rear) + message;
			titleView.setText(message);
		}
		else
		{
			titleView.setText(message);
		}
	}
	
	public final void onEmptyRefresh()
	{
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links, and the trailing separator stops a sibling
	 * such as "/data/records" matching the directory "/data/rec". An IOException returns false, so
	 * the file operation is skipped.
	 */
	private static boolean isWithinDir(File dir, File file)
	{
		try
		{
			String base = dir.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * Static form of setControlsVisible; the channel argument is not used.
	 */
	public static void refreshFilter(PlaybackActivity activity, int channel, ViewType type,
			boolean visible)
	{
		activity.setControlsVisible(type, visible);
	}
	
	public static void refreshMedia(PlaybackActivity activity, int position, ViewType filter,
			int flags)
	{
		activity.onEmptyRefresh();
	}
	
}
