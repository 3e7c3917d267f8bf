/*
 * Shows a list of MediaItem rows for one position and ViewType, and lets the user either open an
 * item or enter a selection mode to pick several. Selection mode is on exactly while controlsView
 * is visible; a long click turns it on and the cancel button turns it off. Selected items are
 * tracked by each item's getIndex() value. Every change is reported to the host through static
 * PlaybackActivity calls and redrawn by notifying the inner PlaybackAdapter, which reads the same
 * items and selectedIndexes lists. Data arrives through setData before the view exists, or through
 * updateData afterwards.
 */
package com.zallalor.valbenex.ui.fragment;

import app.common.lang.text.StringBuilders;
import app.device.util.FileUtils;
import app.device.util.ViewType;
import app.dvr.util.MediaCache;
import app.dvr.util.ResolveInfoAdapter;
import app.dvr.util.ShareItemClickListener;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.PlaybackActivity;
import com.zallalor.valbenex.ui.PlaybackActivity.PlaybackActivityListener;
import com.zallalor.valbenex.ui.PlayingActivity;
import com.zallalor.coredvr.MediaItem;
import com.zallalor.dvr.service.ProxyService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaybackFragment extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	/**
	 * Shared with PlaybackAdapter and refilled in place with clear and addAll, so the adapter
	 * always reads this same list object.
	 */
	public ArrayList<MediaItem> items = new ArrayList<MediaItem>();
	/**
	 * Also picks the row name colour: 0 uses forward_txt, any other value backward_txt.
	 */
	public int position;
	public ViewType viewType;
	public AbsListView listView;
	/**
	 * Holds MediaItem.getIndex() values rather than adapter positions.
	 */
	public ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();

	public CheckBox checkBox;
	public View controlsView;
	/**
	 * Only the value 1 is tested, in PlaybackAdapter.getView, where it turns on the per-row lock
	 * button for UNLOCK and LOCK lists.
	 */
	public int mode;
	public OnPlaybackChangeListener listener;
	public BaseAdapter adapter;

	/**
	 * Does not notify the adapter, so it suits calls made before onCreateView; updateData also
	 * refreshes the list once it is shown.
	 */
	public void setData(int position, ViewType type, List<MediaItem> itemList) {
		this.position = position;
		this.viewType = type;
		this.items.clear();
		this.items.addAll(itemList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_playback, container,
				false);

		controlsView = view.findViewById(R.id.btn_layout);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);

		checkBox = (CheckBox) view.findViewById(R.id.cb);
		// Disabled, so the user cannot tick it; toggleItem sets its drawable, checked state and
		// count.
		checkBox.setEnabled(false);

		// A newly created view starts outside selection mode, so any selection left from an
		// earlier view is dropped.
		selectedIndexes.clear();

		adapter = new PlaybackAdapter(getActivity());

		listView = (AbsListView) view.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * In selection mode a tap toggles the item. Otherwise LOCAL items open a chooser dialog and
	 * other types start PlayingActivity directly. In both cases PlayingActivity gets the position,
	 * the ViewType name and the item's index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MediaItem item = (MediaItem) parent.getAdapter().getItem(position);
		if (isSelecting()) {
			toggleItem(item);
		} else {
			if (viewType == ViewType.LOCAL) {
				Intent playerIntent = new Intent(getActivity(), PlayingActivity.class);
				playerIntent.putExtra("position", this.position);
				playerIntent.putExtra("type", viewType.name());
				playerIntent.putExtra("index", item.getIndex());

				String path = FileUtils.getLocalDir().getAbsolutePath() + "/"
						+ item.getName();
				Intent viewIntent = new Intent("android.intent.action.VIEW");
				Uri uri = Uri.parse("file://" + path);
				viewIntent.setDataAndType(uri, "video/*");
				List<ResolveInfo> resolveInfoList = getActivity()
						.getPackageManager().queryIntentActivities(viewIntent,
								PackageManager.MATCH_DEFAULT_ONLY);
				
				Context context = getActivity();
				Dialog shareDialog = new Dialog(context , R.style.open_select_transparent_dialog);
				shareDialog.setContentView(R.layout.open_select_dialog);
				
				View controls = shareDialog.findViewById(R.id.open_select_default_box);
				controls.setVisibility(View.GONE); 
				
				ListView listView = (ListView) shareDialog.findViewById(R.id.list_view);
				
				// setBounds is required because setCompoundDrawables, unlike its
				// WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
				int size = (int) context.getResources().getDimension(R.dimen.open_select_icon_size);        				
				View headerView = LayoutInflater.from(context).inflate(R.layout.open_select_item, null);
				TextView text = (TextView) headerView.findViewById(R.id.apk_tv);
				Drawable drawable = context.getResources().getDrawable(R.drawable.playback);
				drawable.setBounds(0 , 0 , size, size);
				text.setCompoundDrawables(drawable, null, null, null);
				text.setText(R.string.playback);
				// Added before setAdapter, so the in-app player row is list position 0 and the
				// resolved apps follow from 1.
				listView.addHeaderView(headerView);
				
				listView.setAdapter(new ResolveInfoAdapter(context, resolveInfoList));        							
				// playerIntent (the in-app player) and viewIntent (the external viewer) are both handed to
				// the click listener, which decides which one to start.
				listView.setOnItemClickListener(new ShareItemClickListener(shareDialog, context, playerIntent, viewIntent));
				
				shareDialog.show();
				
			} else {
				Intent intent = new Intent(getActivity(), PlayingActivity.class);
				intent.putExtra("position", this.position);
				intent.putExtra("type", viewType.name());
				intent.putExtra("index", item.getIndex());
				startActivity(intent);
			}
		}
	}

	/**
	 * Returning true consumes the long click in both branches, so no ordinary click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!isSelecting()) {
			showSelection();

			MediaItem item = (MediaItem) parent.getAdapter().getItem(position);
			toggleItem(item);
		}
		return true;
	}

	public void updateData(int position, ViewType type, List<MediaItem> itemList) {
		this.position = position;
		this.viewType = type;

		items.clear();
		items.addAll(itemList);

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setListener(OnPlaybackChangeListener listener) {
		this.listener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getPosition() {
		return position;
	}

	public ViewType getViewType() {
		return viewType;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<MediaItem> getItems(){
		return items;
	}
	
	/**
	 * Returns an item only when exactly one is selected. It gives null for zero or several
	 * selections, or when no current item has the stored index.
	 */
	public MediaItem getSingleSelectedItem() {
		if (selectedIndexes.size() == 1) {
			int index = selectedIndexes.get(0);
			for (MediaItem item : items) {
				if (item.getIndex() == index) {
					return item;
				}
			}
			
		}
		return null;
	}

	/**
	 * When the list has become empty during selection mode, this leaves the mode by hiding the
	 * controls and turning the activity's filter off; selectedIndexes is not cleared on this path.
	 */
	public void refreshCount() {
		checkBox.setText(getCountText());
		if (items.isEmpty() && isSelecting()) {
			checkBox.setChecked(false);
			controlsView.setVisibility(View.INVISIBLE);
			if (listener != null) {
				// The listener must be a PlaybackActivityListener, whose activity the static
				// helpers act on; any other listener type makes this cast throw.
				PlaybackActivity.refreshFilter(((PlaybackActivityListener) listener).activity,
						position, viewType, false);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	public int getItemCount() {
		return items.size();
	}

	public int getSelectedCount() {
		return selectedIndexes.size();
	}

	public List<Integer> getSelected() {
		return selectedIndexes;
	}

	/**
	 * Requires onCreateView to have run, since checkBox and adapter are used without null checks.
	 */
	public final void toggleItem(MediaItem item) {
		// Boxing makes remove(index) resolve to remove(Object), so the value is removed; with an
		// int it would remove the element at that position.
		Integer index = item.getIndex();
		if (selectedIndexes.contains(index)) {
			selectedIndexes.remove(index);
		} else {
			selectedIndexes.add(index);
		}

		// Reversing after each toggle means the order does not follow click order: adding 3 then 5
		// gives [3] and then [5, 3].
		Collections.reverse(selectedIndexes);
		if (listener != null) {
			PlaybackActivity.refreshMedia(
					((PlaybackActivityListener) listener).activity, position,
					viewType, selectedIndexes.size());
		}

		// With a selection, the box is ticked only when every listed item is selected, e.g. 3 of 3
		// but not 2 of 3.
		if (selectedIndexes.isEmpty()) {
			checkBox.setButtonDrawable(R.drawable.checkbox_none);
			checkBox.setChecked(false);
		} else {
			checkBox.setButtonDrawable(R.drawable.checkbox_all);
			checkBox.setChecked((selectedIndexes.size() == items.size()));
		}

		checkBox.setText(getCountText());

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			hideSelection();
			break;
		// Select-all replaces the selection with every item's index when checked, or empties it;
		// unlike toggleItem it does not call PlaybackActivity.
		case R.id.cb:
			boolean checked = checkBox.isChecked();
			selectedIndexes.clear();
			if (checked) {
				for (MediaItem item : items) {
					Integer index = item.getIndex();
					selectedIndexes.add(index);
				}
			}

			checkBox.setButtonDrawable(checked ? R.drawable.checkbox_all
					: R.drawable.checkbox_none);
			checkBox.setText(getCountText());

			adapter.notifyDataSetChanged();

			break;
		}
	}

	/**
	 * Before onCreateView controlsView is null and only the adapter is refreshed. Otherwise the
	 * selection is emptied and the activity's filter is switched on.
	 */
	public void showSelection() {
		if (controlsView != null) {
			selectedIndexes.clear();
			controlsView.setVisibility(View.VISIBLE);
			if (listener != null) {
				PlaybackActivity.refreshFilter(((PlaybackActivityListener) listener).activity,
						position, viewType, true);
			}
			checkBox.setText(getCountText());
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * For example, 2 selected out of 5 gives "  ( 2  /  5 )  ".
	 */
	public final String getCountText() {
		return StringBuilders.newBuilder("  ( ")
				.append(selectedIndexes.size()).append("  /  ")
				.append(items.size()).append(" )  ").toString();
	}

	/**
	 * Mirrors showSelection, with the filter switched off.
	 */
	public void hideSelection() {
		if (controlsView != null) {
			selectedIndexes.clear();
			controlsView.setVisibility(View.INVISIBLE);
			if (listener != null) {
				PlaybackActivity.refreshFilter(((PlaybackActivityListener) listener).activity,
						position, viewType, false);
			}
			checkBox.setText(getCountText());
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * False before onCreateView, because controlsView is still null.
	 */
	public boolean isSelecting() {
		return controlsView != null
				&& controlsView.getVisibility() == View.VISIBLE;
	}

	public interface OnPlaybackChangeListener {
		void onLongClick(PlaybackFragment fragment, int channel, ViewType type, int count);

		void onItemSelected(PlaybackFragment fragment, int channel, ViewType type, int count);

		void onEmptySelected(PlaybackFragment fragment, int channel, ViewType type, int count);
	}

	/**
	 * Reads the fragment's lists and fields directly, so each notifyDataSetChanged redraws rows
	 * from the fragment's current state.
	 */
	public class PlaybackAdapter extends BaseAdapter {

		public Context context;

		public PlaybackAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// A row is inflated only when no recycled convertView is given; its child views are
			// cached in a ViewHolder tag so rebinding skips findViewById.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(R.layout.fragment_playback_item, null);

				holder = new ViewHolder();
				holder.checkBox = (CheckBox) view.findViewById(R.id.item_cb);
				holder.typeIcon = (ImageView) view.findViewById(R.id.icon_iv);
				holder.nameText = (TextView) view.findViewById(R.id.name_tv);
				holder.dateText = (TextView) view.findViewById(R.id.time_tv);
				holder.lockButton = (ImageView) view.findViewById(R.id.item_download_iv);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			final MediaItem item = items.get(position);
			// Items with hasLockFlag() show the image icon; the rest show a locked or unlocked
			// video icon chosen by isLock().
			if (item.hasLockFlag()) {
				holder.typeIcon.setImageResource(R.drawable.image_view);
			} else {
				holder.typeIcon
						.setImageResource(item.isLock() ? R.drawable.video_lock
								: R.drawable.video_unlock);
			}

			holder.nameText.setTextColor((PlaybackFragment.this.position == 0) ? getResources()
					.getColor(R.color.forward_txt) : getResources().getColor(
					R.color.backward_txt));
			holder.nameText.setText(item.getName());

			// The text is cut at its last colon, so "a:b:c" shows as "a:b"; null shows as empty,
			// and a value with no colon makes substring throw.
			String datetime = item.getDatetime();
			holder.dateText
					.setText(datetime != null ? datetime.substring(0,
							datetime.lastIndexOf(":")) : "");

			Integer index = Integer.valueOf(item.getIndex());
			// Visibility and checked state are set on every bind because a recycled row may still
			// show another item's state.
			if (isSelecting()) {	
				holder.checkBox.setVisibility(View.VISIBLE);	
				holder.checkBox.setChecked(PlaybackFragment.this.selectedIndexes.contains(index));
			} else {
				holder.checkBox.setVisibility(View.INVISIBLE);
				holder.checkBox.setChecked(false);
			}

			// The lock button is shown and wired only in mode 1 for lock lists; otherwise it is
			// hidden and its listener cleared, since rows are recycled.
			if (mode == 1
					&& (viewType == ViewType.UNLOCK || viewType == ViewType.LOCK)) {
				holder.lockButton.setVisibility(View.VISIBLE);
				holder.lockButton.setTag(item);
				holder.lockButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag is only checked for null; the item used is the one captured when
						// this row was bound.
						if ((MediaItem) v.getTag() != null) {

							// copy the item into the local directory, then refresh the local list
							String path = FileUtils.getLocalDir().getAbsolutePath() + "/" + item.getName();
							ProxyService.getDelegate().addItemWithName(item , path);
							
							MediaCache.getInstance().setFlag(PlaybackFragment.this.position, ViewType.LOCAL);
						}
					}
				});
			} else {
				holder.lockButton.setVisibility(View.GONE);
				holder.lockButton.setTag(null);
				holder.lockButton.setOnClickListener(null);
			}

			return view;
		}

		public final class ViewHolder {
			public ImageView lockButton;
			public TextView nameText;
			public TextView dateText;
			public ImageView typeIcon;
			public CheckBox checkBox;
		}

	}

}
