/*
 * Shows locally stored pictures and videos as a list of groups and lets the user select, share and
 * delete them. onCreateView builds the views and wires the listeners. Each onStart then runs
 * LoadImagesTask, which refills the ImageManager's groupKeys and imagesByGroup off the UI thread
 * and rebuilds imageGroups, the list the adapter displays. In edit mode a tap toggles an image's
 * selected flag and keeps selectedImages in step; otherwise the tap opens ImagesViewActivity at
 * the image's position across all groups. Deleting works on the selected flags in the manager's
 * map, then rebuilds imageGroups from the manager so both agree.
 */
package com.elvoro.iVMS.ui.control.images;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.entity.Image;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.elvoro.iVMS.ui.control.main.RootActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ActionListener;
import unnamed.BitmapLoader;
import unnamed.CustomDialog;
import unnamed.ImageExpandableAdapter;
import unnamed.ImageGroup;
import unnamed.ImageManager;

/**
 * Expects its activity to be a RootActivity, whose menu bar it hides while editing and whose
 * runOnUiThread it uses.
 */
public class PictureVideoFragment extends BaseFragment {

	private final String TAG = "PictureVideoFragment";

	
	/*
	 * Edit mode flag.
	 */
	boolean editMode;

	/*
	 * Views.	
	 */
	private View rootView;
	/**
	 * The activity's menu bar, not a view from this fragment's layout; it is made invisible on
	 * entering edit mode and visible again on leaving it.
	 */
	private FrameLayout mainContainer;
	private TextView titleTextView;
	private ImageView editButton;
	private ExpandableListView listView;
	private View footerView;
	private LinearLayout toolbar;
	private Button shareButton;
	private Button deleteButton;
	
	/**
	 * Built once per view creation; confirming it deletes every image whose selected flag is set.
	 */
	CustomDialog deleteDialog;
	
	/*
     * TextView displayed when there are no images.	
     */
	TextView noImagesTextView;
	
	/*
	 * The image manager.
	 */
	ImageManager imageManager;
	
	/*
	 * The images catalog.
	 */	
	final List<ImageGroup> imageGroups = new CopyOnWriteArrayList<ImageGroup>();
	
	/**
	 * Holds the same imageGroups list, so after that list is cleared and refilled only
	 * notifyDataSetChanged is needed.
	 */
	ImageExpandableAdapter adapter;
		
	/*
	 * The currently selected images.
	 */
	final List<Image> selectedImages = new CopyOnWriteArrayList<Image>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Fix the screen orientation.
		super.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// currentMode is static on BaseFragment, so this records the active section for all
		// fragments.
		BaseFragment.currentMode = BaseFragment.MODE_RESERVED_4; // Image&Video.

		// Initialization.
		imageManager = ImageManager.getInstance();		
		// Each new view starts outside edit mode, which matches the hidden toolbar and footer set
		// further down.
		editMode = false;
		
		rootView = inflater.inflate(R.layout.picture_video_fragment, container, false);
		mainContainer = ((RootActivity)getActivity()).rootViews.menuBar;		
		titleTextView = (TextView)rootView.findViewById(R.id.images_title_textview);
		editButton = (ImageView)rootView.findViewById(R.id.image_right_button);		
		listView = (ExpandableListView)rootView.findViewById(R.id.images_listview);
		// Inflated without a parent so it can be added as a list footer; it starts hidden below.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.images_list_footer_view, null);
        listView.addFooterView(footerView); // Add the footer view
        toolbar = (LinearLayout)rootView.findViewById(R.id.images_toolbar_layout);
        shareButton = (Button)rootView.findViewById(R.id.images_manager_share_btn);
        deleteButton = (Button)rootView.findViewById(R.id.images_manager_delete_btn);
        deleteDialog = BuildDeleteImageDialog.build(getActivity(), new ActionListener() { // The build() method produces the dialog, not shows it.
			@Override
			public void onConfirm() {
				// Delete the selected images of every group and drop groups that became empty.
				Iterator<Map.Entry<String, List<Image>>> iterator = imageManager.imagesByGroup.entrySet().iterator();
				// Empty groups are collected here and removed after the loop, so the map is not
				// changed while its entries are being iterated.
				List<String> emptyGroupKeys = new ArrayList<String>();
				while (iterator.hasNext()) {
					Map.Entry<String, List<Image>> entry = iterator.next();
					String groupKey = entry.getKey();
					List<Image> groupImages = entry.getValue();
					LinkedList<Image> deletedImages = new LinkedList<Image>();
					for (Image image : groupImages) {
						// Selection is read from each image's own flag rather than from
						// selectedImages, so every flagged image in the manager's map is found.
						if (image.selected) {
							deletedImages.add(image);
						}
					}
					if (!deletedImages.isEmpty()) {
						// Removed from the in-memory group list first, then passed to
						// ImageManager.deleteImages together with its group key.
						groupImages.removeAll(deletedImages);
						ImageManager.deleteImages(groupKey, deletedImages);
					}
					// A group is dropped whenever it has no images left, whether or not anything
					// was deleted from it in this pass.
					if (groupImages.isEmpty()) {
						emptyGroupKeys.add(groupKey);
					}
				}
				if (!emptyGroupKeys.isEmpty()) {
					for (String groupKey : emptyGroupKeys) {
						imageManager.groupKeys.remove(groupKey);
						imageManager.imagesByGroup.remove(groupKey);
					}
				}
				// The deleted images are gone, so the list is emptied and the title shows a count
				// of zero.
				selectedImages.clear();
				reloadImageGroups();
				adapter.notifyDataSetChanged();
				updateTitle(true, 0);
				// With nothing left to show, edit mode is left and the empty hint appears;
				// toggleEditMode also disables the buttons.
				if (imageGroups.isEmpty()) {
					toggleEditMode();
					noImagesTextView.setVisibility(View.VISIBLE);
				}
				// selectedImages was cleared above, so this ends with share and delete disabled.
				setButtonsEnabled(selectedImages.size() > 0);
			}
        });	    
        noImagesTextView = (TextView)rootView.findViewById(R.id.images_no_images_textview);
        adapter = new ImageExpandableAdapter(this, imageGroups);
        
        listView.setAdapter(adapter);
        // Returning true stops the user from collapsing groups; they are all expanded after each
        // load.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
				// Consume the event, and the group shall not expand/collapse.
				return true;
			}        	
        });
		
        editButton.setVisibility(View.VISIBLE);
        editButton.setBackgroundResource(R.drawable.images_edit_btn_selector);
        editButton.setEnabled(true);		
		toolbar.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
        // A negative top padding equal to the toolbar height pulls the footer up out of view;
        // entering edit mode sets it back to zero.
        footerView.setPadding(0, -(int)getResources().getDimension(R.dimen.images_toolbar_height), 0, 0); // Move the footer view so that it's not visible.
        setButtonsEnabled(false);
		
        editButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				PictureVideoFragment.this.toggleEditMode();
			}        	
        });
        
        shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share the images using system share interface.
				ArrayList<Uri> uris = new ArrayList<Uri>();
				boolean containsVideo = false;
				
				// Walks the displayed groups and collects every selected image, skipping null
				// groups and null images.
				if (imageGroups.size() > 0) {
					for (ImageGroup group : imageGroups) {
						if (group != null && group.images.size() > 0) {
							for (Image image : group.images) {
								if (image != null && image.selected) {
									if (!TextUtils.isEmpty(image.path)) {
										uris.add(Uri.parse("file://"+image.path));
										if (image.type == Image.ImageType.VIDEO) {
											containsVideo = true;
										}
									}
								}
							}
						}
					}
				}
				
				// Nothing is started when no selected image has a path.
				if (!uris.isEmpty()) {
					Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					if (!containsVideo) {
						intent.setType("image/*");
					} else {
						intent.setType("application/octet-stream");
					}
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					startActivity(intent);
				}
			}
        });
        
        deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete the selected images. Use a modal dialog.
				deleteDialog.show();
			}
        });
        
        adapter.itemClickListener = new ImageExpandableAdapter.ImageClickListener() {
			@Override
			public void onImageClick(
					int groupPosition,
					int childPosition,
					ImageView indicator) {
				// Positions come from the adapter and index imageGroups directly, so the list must
				// not change between display and click.
				ImageGroup g = imageGroups.get(groupPosition);
				if (editMode) {
					Image image = g.images.get(childPosition);
					// The image's flag and its presence in selectedImages change together, and the
					// indicator view shows the new state.
					if (!image.selected) {
						image.selected = true;
						selectedImages.add(image);
						indicator.setVisibility(View.VISIBLE);
					} else {
						image.selected = false;
						selectedImages.remove(image);
						indicator.setVisibility(View.GONE);
					}
					PictureVideoFragment.this.setButtonsEnabled(selectedImages.size() > 0);
					PictureVideoFragment.this.updateTitle(true, selectedImages.size());
				} else {
					// Calculate the position within all images.
					int index = 0;
					// The flat index is the sum of the image counts of all earlier groups plus the
					// child position: with groups of 3 and 5 images, groupPosition 2 and
					// childPosition 1 give 3 + 5 + 1 = 9.
					for (int i = 0; i < groupPosition; i++) {
						index += imageGroups.get(i).getImageCount();
					}
					index += childPosition;

					// Build up parameters.
					Bundle bundle = new Bundle();
					// Only this flat index is passed, under the key current_image_index.
					bundle.putInt("current_image_index", index);
					Intent intent = new Intent(getActivity(), ImagesViewActivity.class);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			}    		    	
        };
                
		// Return the view.
		return rootView;
	}
	
	@Override
	public void onStart() {
		Log.i(TAG, "onStart");
		super.onStart();
		// Images are reloaded every time the fragment starts, so files added or removed meanwhile
		// are picked up; the thread pool executor lets the task run alongside other AsyncTasks.
		new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void onResume() {
		Log.e(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}

	/**
	 * The selection does not outlive the view, and the flags on the Image objects are reset as
	 * well.
	 */
	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		
		// Clear the selection.
		clearSelection();
		
		// Shut down the image loader and clear its cache.
		BitmapLoader loader = BitmapLoader.getInstance();
		// BitmapLoader is a shared singleton, so its executor is shut down and set to null and its
		// cache emptied when this list goes away.
		if (loader.executor != null) {
			if (!loader.executor.isShutdown()) {
				loader.executor.shutdown();
			}
			loader.executor = null;
		}
		loader.bitmapCache.clear();
		
		super.onDestroyView();
	}

	@Override
	public void refresh() {
	}
	
	private void setButtonsEnabled(boolean enabled) {
		shareButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
	}
	
	/**
	 * Update title according to the current mode.
	 *  
	 * @param setTitle Whether to update the title or just reset the original.
	 * @param selectedCount The count of selected images.
	 */
	final void updateTitle(boolean setTitle, int selectedCount) {
		// With setTitle the count is appended, so a count of 3 gives the title followed by (3);
		// without it the plain title is restored.
		String title = getResources().getString(R.string.kImageManage);
		if (setTitle) {
			titleTextView.setText(String.format("%s(%d)", title, selectedCount));
		} else {
			titleTextView.setText(title);
		}		
	}
	
	/**
	 * Entering only changes views and shows a zero count. Leaving clears every selection,
	 * refreshes the adapter, restores the menu bar and title, and disables the buttons.
	 */
	final void toggleEditMode() {
		if (!editMode) {
			editMode = true;
			updateTitle(true, 0);
			editButton.setBackgroundResource(R.drawable.images_cancel_btn_selector);
			mainContainer.setVisibility(View.INVISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
	        footerView.setPadding(0, 0, 0, 0);
		} else {
			clearSelection();
			adapter.notifyDataSetChanged();
			mainContainer.setVisibility(View.VISIBLE);
			updateTitle(false, 0);
			editButton.setBackgroundResource(R.drawable.images_edit_btn_selector);
			toolbar.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
	        // Leaving uses the footer's measured height, not the toolbar dimension used at
	        // creation, to push it out of view.
	        footerView.setPadding(0, -footerView.getHeight(), 0, 0);
	        setButtonsEnabled(false);
			editMode = false;
		}
	}
	
	/**
	 * This only clears the selection flags and the list.
	 */
	private void clearSelection() {

		// Make the selected images unselected.
		if (!selectedImages.isEmpty()) {
			// The loop walks the copy-on-write list's snapshot; clearing afterwards leaves the
			// list empty.
			for (Image image : selectedImages) {
				image.selected = false;
			}
			selectedImages.clear();
		}
	}
	
	/**
	 * Rebuild the image groups from the image manager on the UI thread.
	 */
	final void reloadImageGroups() {
		((RootActivity)getActivity()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clear image groups.
				imageGroups.clear();
				
				// Traverse the group keys to update the UI.
				List<String> groupKeys = imageManager.groupKeys;
				// Only keys that still hold images become groups, in the order of groupKeys, which
				// the load task sorts with NewestDayFirst.
				if (groupKeys != null && !groupKeys.isEmpty()) {
					for (String groupKey : groupKeys) {
						List<Image> groupImages = imageManager.getImages(groupKey);
						if (groupImages != null && !groupImages.isEmpty()) {
							ImageGroup g = new ImageGroup(groupKey, groupImages);
							imageGroups.add(g);
						}
					}
				}
			}
		});			
	}
		
	/**
	 * A loading task to load all images.
	 */
	final class LoadImagesTask extends AsyncTask<Object, Object, Object> {

        /**
         * Runs off the UI thread and refills the manager from the picture directory first, then
         * the video directory.
         */
        @Override
        protected Object doInBackground(Object... params) {
        	
    		// The manager's catalogue is emptied so the load starts from nothing.
    		imageManager.groupKeys.clear();
    		imageManager.imagesByGroup.clear();
    		String picturePath = LocalFileUtil.getPictureDirectory();
    		String videoPath = LocalFileUtil.getVideoDirectory();
    		imageManager.loadImages(Image.ImageType.PICTURE, picturePath);
    		imageManager.loadImages(Image.ImageType.VIDEO, videoPath);
    		// Sort the group keys.
    		Collections.sort(imageManager.groupKeys, new ImageManager.NewestDayFirst(imageManager));
		    
    		// Restore the selection on the reloaded images.
    		if (!selectedImages.isEmpty()) {
    			// Reloaded images are new objects, so each old selection is looked up by group key
    			// and name; matches get their flag set, and images no longer found drop out of the
    			// selection.
    			List<Image> list = new LinkedList<Image>();
    			for (Image image : selectedImages) {
    				Image newImage = imageManager.findImage(image.groupKey, image.name);
    				// Removing while iterating is allowed because the copy-on-write iterator walks
    				// a snapshot taken before the loop.
    				selectedImages.remove(image);
    				if (newImage != null) {
    					newImage.selected = true;
    					list.add(newImage);
    				}
    			}
    			// The reloaded images are added to the same thread-safe list the UI thread reads.
    			selectedImages.addAll(list);
    		}
    		
    		// Reset the image groups.
    		reloadImageGroups();
    		    		        
            return true;
        }

        @Override
	    protected void onPostExecute(Object result) {
			// The result is the Boolean returned by doInBackground.
			if ((Boolean)result) {
				// Update the UI controls.
				if (imageGroups.isEmpty()) {
					noImagesTextView.setVisibility(View.VISIBLE);
				} else {
					noImagesTextView.setVisibility(View.INVISIBLE);
				}
				adapter.notifyDataSetChanged();
				
				// Expand all groups.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					// Every group is expanded, since group clicks are consumed and the user cannot
					// open them.
					listView.expandGroup(i);
				}
				
			} else {
				// Loading failed, show the empty hint.
				noImagesTextView.setVisibility(View.VISIBLE);
			}
        }   		    	
	}
	
}
