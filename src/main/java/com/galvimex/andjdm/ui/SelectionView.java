/*
 * Hosts a bar of selected-object previews with a counter, keeping a map from each selected object
 * to its preview in insertion order, which is also the order used to lay previews out left to
 * right, wrapping onto new rows. Adding an object is refused when the limit is reached or the
 * object is already present, and is delayed until the preview container has a width. Each preview
 * is positioned after the preceding one has been laid out, by chaining one-shot global layout
 * listeners. Clicking a preview removes its object and notifies the listener. Long-pressing starts
 * a drag; the container's drag listener snapshots all bounds, tracks which preview is hovered, and
 * on drop exchanges the two objects and rebuilds every preview in the new order.
 */
package com.galvimex.andjdm.ui;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.helpers.AnimHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectionView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnDragListener {
    private FrameLayout mSelectedPreviewContainer;
    private TextView mCounter;
    // Maximum number of selected object in this view
    private int mSelectionLimit;
    private OnRemoveListener mOnRemoveListener;
    /**
     * Insertion order decides both screen order and which preview a new one is placed after; only
     * swapDraggedAndHovered reorders it.
     */
    private LinkedHashMap<Object, SelectionPreview> mSelectedItems;
    /**
     * Optional view tied to each object, held weakly so the selection does not keep it from being
     * collected; it is invalidated when its object is removed by a click.
     */
    private HashMap<Object, WeakReference<View>> mMatchingView;
    /**
     * Move animations started by removeSelectionPreview, kept so clearCurrentAnimation can finish
     * them before another placement reads positions.
     */
    private List<AnimatorSet> mRelocationAnimatorSets;
    private int mSelectionPreviewMargin;
    /**
     * Bounds of every preview captured at drag start; hover tests and the snap back use these, not
     * the live positions.
     */
    private HashMap<Object, Rect> mPreviewBoundaries;
    /**
     * Object whose preview the drag is currently over, or null; set and cleared only by
     * animatePreviewsDuringDrag, and cleared again after the reorder completes.
     */
    private Object mHoveredObject;
    /**
     * Object whose preview was long-pressed; read until the reorder finishes.
     */
    private Object mDraggingObject;
    // Objects whose add waits for the container's first layout; counted by the limit and
    // duplicate checks.
    private Set<Object> mPendingItems = new HashSet<>();

    public interface OnRemoveListener {
        void onObjectRemovedFromSelection(Object selectedObject);
    }

    public SelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public SelectionView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void onClick(View view) {
        // The container also uses this listener, so the type and membership check keeps clicks on
        // the container itself from removing anything.
        if (view instanceof SelectionPreview && mSelectedItems.containsValue(view)) {
            for (int i = 0; i < mSelectedItems.size(); i++) {
                // Finds the position of the clicked preview by its value, then uses the same
                // position in the key array to get its object.
                if (mSelectedItems.values().toArray()[i].equals(view)) {
                    Object key = mSelectedItems.keySet().toArray()[i];
                    if (mOnRemoveListener != null) {
                        mOnRemoveListener.onObjectRemovedFromSelection(key);
                        // The weak reference may hold null, either because no linked view was
                        // given or because it was collected, so the result is checked.
                        View matching = mMatchingView.get(key).get();
                        if (matching != null) {
                            matching.invalidate();
                        }
                    }
                    // Removal runs whether or not a listener is set; the listener is only told
                    // first.
                    removeItem(mSelectedItems.keySet().toArray()[i]);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        for (Map.Entry<Object, SelectionPreview> entry : mSelectedItems.entrySet()) {
            // Records which object is being dragged so the drag events can find its preview and
            // the hovered one can be swapped with it.
            if (entry.getValue().equals(view)) {
                mDraggingObject = entry.getKey();
            }
        }
        SelectionPreview preview = (SelectionPreview)view;
        // Touch point is the preview's centre, so the shadow is held at its middle.
        SelectionPreview.DragShadowBuilder shadow = new SelectionPreview.DragShadowBuilder(preview, preview.getWidth() / 2, preview.getHeight() / 2);
        // No clip data is passed; the drag is handled by the container's own drag listener, not by
        // a drop target reading data.
        view.startDrag(null, shadow, null, 0);
        // The real preview is hidden while its shadow moves; it is shown again when the drag ends.
        view.setVisibility(INVISIBLE);
        return true;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_ENDED:
                if (mDraggingObject != null) {
                    SelectionPreview selectedPreview = mSelectedItems.get(mDraggingObject);
                    // Restores the preview hidden by onLongClick before any reorder starts.
                    selectedPreview.setVisibility(View.VISIBLE);
                    if (mHoveredObject != null) {
                        swapDraggedAndHovered();
                    }
                }
                // Snapshot is dropped after every drag, so each new drag takes fresh bounds.
                mPreviewBoundaries.clear();
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                animatePreviewsDuringDrag(event.getX(), event.getY());
                break;
            case DragEvent.ACTION_DRAG_STARTED:
                saveActualPosition();
                break;
        }
        // Returning true, including for the start event, keeps the container receiving the later
        // location and end events of this drag.
        return true;
    }

    public void setOnRemoveListener(OnRemoveListener _listener) {
        mOnRemoveListener = _listener;
    }

    public boolean addItem(final Object selectedObject, final String previewLabel, final int previewColor) {
        return addItem(selectedObject, previewLabel, previewColor, null);
    }

    public boolean addItem(final Object selectedObject, final String previewLabel, final int previewColor, final View linkedView) {
        // Pending objects count toward the limit, so objects waiting for the first layout cannot
        // push the total past it; with a limit of 4, two shown and two pending refuse a fifth.
        if (mSelectedItems.size() + mPendingItems.size() >= mSelectionLimit) {
            animateMaxReached();
            return false;
        }
        if (mSelectedItems.keySet().contains(selectedObject) || mPendingItems.contains(selectedObject)) { // duplicate
            return false;
        }
        // A width of 0 means the container has not been laid out, and the preview's maximum width
        // is derived from it, so the add is deferred.
        if (mSelectedPreviewContainer.getWidth() == 0) {
            mPendingItems.add(selectedObject);
            mSelectedPreviewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first callback so each pending add runs
                    // only once.
                    removeGlobalLayoutListener(mSelectedPreviewContainer, this);
                    // If removeItem or removeAllItems cancelled the object in the meantime, it is
                    // no longer pending and nothing is added.
                    if (mPendingItems.remove(selectedObject)) {
                        addViewAfterParentRendering(selectedObject, previewLabel, previewColor, linkedView);
                    }
                }
            });
        } else {
            addViewAfterParentRendering(selectedObject, previewLabel, previewColor, linkedView);
        }
        // True means accepted, even when the preview will only appear after the next layout.
        return true;
    }

    private void addViewAfterParentRendering(final Object selectedObject, final String previewLabel, final int previewColor, final View linkedView) {
        // Caps each preview at half the container after four margins; a 1000 px container with 10
        // px margins gives (1000 - 40) / 2 = 480.
        int maxWidth = (mSelectedPreviewContainer.getWidth() - (mSelectionPreviewMargin * 4)) / 2;
        SelectionPreview preview = new SelectionPreview(getContext(), maxWidth);
        preview.setOnClickListener(this);
        preview.setOnLongClickListener(this);
        preview.setBackgroundColor(previewColor);
        mSelectedItems.put(selectedObject, preview);
        mMatchingView.put(selectedObject, new WeakReference<>(linkedView));
        mCounter.setText(getResources().getString(R.string.fragment_section_counter, mSelectedItems.size()));
        // The bar becomes visible and slides in only when the first item arrives; removeItem hides
        // it again when the map empties.
        if (mSelectedItems.size() == 1) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_in_y);
            setVisibility(VISIBLE);
            startAnimation(animation);
        }
        addSelectionPreview(selectedObject, previewLabel);
    }

    public void removeItem(Object _selectedObject) {
        // Cancels a deferred add for this object, so its pending layout callback skips it.
        mPendingItems.remove(_selectedObject);
        if (mSelectedItems.keySet().contains(_selectedObject)) {
            // Must run while the object is still in the map, because it walks the map to find the
            // previews after the removed one.
            removeSelectionPreview(_selectedObject);
            mSelectedItems.remove(_selectedObject);
            mMatchingView.remove(_selectedObject);
            mCounter.setText(getResources().getString(R.string.fragment_section_counter, mSelectedItems.size()));
        }
        // Runs even when the object was not selected, so an empty bar replays its exit animation
        // on every such call.
        if (mSelectedItems.size() == 0) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.translate_out_y));
            setVisibility(INVISIBLE);
        }
    }

    public void removeAllItems() {
        mPendingItems.clear();
        if (mSelectedItems != null) {
            // Keys are copied first because removeItem changes the map during the loop.
            Set<Object> set = new HashSet<>(mSelectedItems.keySet());
            for (Object key : set) {
                removeItem(key);
            }
        }
    }

    public void setSelectionLimit(int _selectionLimit) {
        mSelectionLimit = _selectionLimit;
    }

    public Set<Object> getSelection() {
        // The map's live key view, so it reflects later adds and removes.
        return mSelectedItems.keySet();
    }

    /**
     * Perform various inits
     *
     * @param _context for resources retrieving
     */
    private void init(Context _context) {
        LayoutInflater layoutInflater = LayoutInflater.from(_context);
        // Inflated with this view as parent, so the layout's children are attached directly here.
        View view = layoutInflater.inflate(R.layout.summary_selection_header_view, this);
        mSelectedPreviewContainer = (FrameLayout) view.findViewById(R.id.summary_selection_header_view_selection_container);
        // Lets previews draw outside the container's bounds, which the zoom animations can need.
        mSelectedPreviewContainer.setClipChildren(false);
        mSelectedPreviewContainer.setOnClickListener(this);
        // Drag events are received by the container, so the coordinates used in onDrag are in the
        // same space as the previews' positions.
        mSelectedPreviewContainer.setOnDragListener(this);
        mCounter = (TextView) view.findViewById(R.id.summary_selection_header_view_counter_label);
        mSelectedItems = new LinkedHashMap<>();
        mMatchingView = new HashMap<>();
        mRelocationAnimatorSets = new ArrayList<>();
        mPreviewBoundaries = new HashMap<>();
        mSelectionPreviewMargin = getResources().getDimensionPixelOffset(R.dimen.summary_selection_header_entry_margin);
    }

    /**
     * Perform animations to notify that maximum selectable elements number has been reached
     */
    private void animateMaxReached() {
        // Animate the counter
        AnimHelper.zoomInBounce(mCounter);
        // Bounces every preview currently in the container along with the counter.
        for (int i = 0; i < mSelectedPreviewContainer.getChildCount(); i++) {
            AnimHelper.zoomInBounce(mSelectedPreviewContainer.getChildAt(i));
        }
    }

    /**
     * Label the preview of the selected object and place it at the right place in the bar's children stack
     */
    private void addSelectionPreview(final Object selectedObject, final String previewLabel) {
        SelectionPreview selectionPreview = mSelectedItems.get(selectedObject);
        selectionPreview.setText(previewLabel);
        // The new preview is the last entry, so size - 2 points at the preview just before it,
        // which it will be placed after.
        placeSelectionPreview(selectionPreview, mSelectedItems.size() - 2, true);
    }

    private void placeSelectionPreview(final SelectionPreview _selectionPreview, final int _index, final boolean _animated) {
        // Previous moves are ended first so the positions read below are final values, not
        // mid-animation ones.
        clearCurrentAnimation();
        // A lone preview is not positioned here and keeps its default place in the container.
        if (mSelectedItems.size() > 1) {
            final SelectionPreview newMax = (SelectionPreview) mSelectedItems.values().toArray()[_index];
            // If the preceding preview has no width yet, the whole placement is retried after its
            // layout, and the new preview is only added to the container then.
            if (newMax.getWidth() == 0) {
                newMax.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        removeGlobalLayoutListener(newMax, this);
                        placeSelectionPreview(_selectionPreview, _index, _animated);
                    }
                });
                return;
            } else {
                _selectionPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        removeGlobalLayoutListener(_selectionPreview, this);
                        // Candidate x is right after the preceding preview plus this preview's
                        // margin; with the previous at x 10 and width 200 and a margin of 10, that
                        // is 220.
                        float possibleNewX = newMax.getX() + newMax.getWidth() + _selectionPreview.getMargin();
                        // check if selected summary can reach out of parent's bounds
                        if (possibleNewX + _selectionPreview.getWidth() > mSelectedPreviewContainer.getWidth()) {
                            _selectionPreview.setY(newMax.getY() + newMax.getHeight() + newMax.getPaddingTop() + newMax.getMargin());
                            _selectionPreview.setX(((SelectionPreview) mSelectedItems.values().toArray()[0]).getX());
                        } else {
                            _selectionPreview.setX(possibleNewX);
                            _selectionPreview.setY(newMax.getY());
                        }
                    }
                });
            }
        }
        // The view is added after the listener is registered, so that listener fires on the layout
        // caused by this add, when this preview's width is known.
        mSelectedPreviewContainer.addView(_selectionPreview);
        if (_animated) {
            AnimHelper.zoomInBounce(_selectionPreview);
        }
    }

    /**
     * Remove a {@link SelectionPreview} from the preview list and perform bars' moves
     *
     * @param _selectedObject whose preview we want to remove
     */
    private void removeSelectionPreview(final Object _selectedObject) {
        clearCurrentAnimation();
        SelectionPreview summaryToRemove = mSelectedItems.get(_selectedObject);
        // Previews after the removed one start filling from its position and row.
        float lastEndPosition = summaryToRemove.getX();
        float rowY = summaryToRemove.getY();
        boolean beforeDeletion = true;
        for (Object currentSelected : mSelectedItems.keySet()) {
            // Only entries after the removed object move; earlier ones keep their places.
            if (!beforeDeletion) {
                SelectionPreview currentSummary = mSelectedItems.get(currentSelected);
                // Wraps to the next row at the first preview's x when the next preview would pass
                // the container's right edge.
                if (lastEndPosition + currentSummary.getWidth() > mSelectedPreviewContainer.getWidth()) {
                    lastEndPosition = ((SelectionPreview) mSelectedItems.values().toArray()[0]).getX();
                    rowY = rowY + currentSummary.getHeight() + currentSummary.getPaddingTop() + currentSummary.getMargin();
                }
                AnimatorSet translate = AnimHelper.moveViewTo(currentSummary, lastEndPosition, rowY);
                mRelocationAnimatorSets.add(translate);
                // Advances by width plus left padding; with a start of 10, a width of 200 and
                // padding 8 the next preview starts at 218.
                lastEndPosition += currentSummary.getWidth() + currentSummary.getPaddingLeft();
            } else if (currentSelected.equals(_selectedObject)) {
                beforeDeletion = false;
            }
        }
        // The view leaves the container only after all moves have been queued; the map entry is
        // removed by the caller.
        mSelectedPreviewContainer.removeView(summaryToRemove);
    }

    /**
     * Clear previous relocation animations, must be called before performing a move on a {@link SelectionPreview}
     */
    private synchronized void clearCurrentAnimation() {
        if (mRelocationAnimatorSets.size() > 0) {
            for (AnimatorSet animatorSet : mRelocationAnimatorSets) {
                // end() jumps each animator to its final values, so previews sit at their targets
                // before the list is cleared.
                animatorSet.end();
            }
            mRelocationAnimatorSets.clear();
        }
    }

    /**
     * Save current view coordinates during a drag and drop
     */
    private void saveActualPosition() {
        for (Map.Entry summaryEntry : mSelectedItems.entrySet()) {
            SelectionPreview summary = (SelectionPreview)summaryEntry.getValue();
            // Stores left, top, right and bottom; a preview at (10,50) sized 200x40 gives the
            // rectangle (10,50)-(210,90).
            mPreviewBoundaries.put(summaryEntry.getKey(), new Rect((int)summary.getX(), (int)summary.getY(), (int)summary.getX() + summary.getWidth(), (int)summary.getY() + summary.getHeight()));
        }
    }

    /**
     * Perform animation on the preview during item drag
     *
     * @param dragPositionX current X of drag event
     * @param dragPositionY  current Y of drag event
     */
    private void animatePreviewsDuringDrag(float dragPositionX, float dragPositionY) {
        if (mHoveredObject == null) {
            // No hovered item yet, check
            for (Map.Entry previewBounds : mPreviewBoundaries.entrySet()) {
                SelectionPreview draggingPreview = mSelectedItems.get(mDraggingObject);
                SelectionPreview iteratedPreview = mSelectedItems.get(previewBounds.getKey());
                // The dragged preview's own saved area is never treated as a hover target.
                if (!draggingPreview.equals(iteratedPreview)) {
                    Rect bounds = (Rect)previewBounds.getValue();
                    if (dragPositionX > bounds.left && dragPositionX < bounds.right && dragPositionY > bounds.top && dragPositionY < bounds.bottom) {
                        mHoveredObject = previewBounds.getKey();
                        // The hovered preview slides into the place the hidden dragged preview
                        // still holds, showing where it would go.
                        AnimHelper.moveViewTo(mSelectedItems.get(mHoveredObject), draggingPreview.getX(), draggingPreview.getY(), AnimHelper.DURATION_SHORTEST);
                        break;
                    }
                }
            }
        } else {
            // Check against current hovered object
            Rect hoveredBounds = mPreviewBoundaries.get(mHoveredObject);
            // The point must leave the saved bounds, inclusive of the edges, before the hovered
            // preview slides back to its saved top-left and hovering ends.
            if (dragPositionX < hoveredBounds.left || dragPositionX > hoveredBounds.right || dragPositionY < hoveredBounds.top || dragPositionY > hoveredBounds.bottom) {
                AnimHelper.moveViewTo(mSelectedItems.get(mHoveredObject), hoveredBounds.left, hoveredBounds.top, AnimHelper.DURATION_SHORTEST);
                mHoveredObject = null;
            }
        }
    }

    /**
     * Swap preview position after user has dragged one over an other (will have to remove all preview and add them again in the right order)
     */
    private void swapDraggedAndHovered() {
        final SelectionPreview draggedPreview = mSelectedItems.get(mDraggingObject);
        final SelectionPreview overredPreview = mSelectedItems.get(mHoveredObject);
        Rect hoverBounds = mPreviewBoundaries.get(mHoveredObject);
        // The dragged preview jumps to the hovered preview's saved spot before the rebuild
        // replaces both views.
        draggedPreview.setX(hoverBounds.left);
        draggedPreview.setY(hoverBounds.top);

        AnimHelper.zoomInBounce(draggedPreview);
        AnimHelper.zoomInBounce(overredPreview);

        LinkedHashMap<Object, SelectionPreview> newOrderedMap = new LinkedHashMap<>();
        for (Map.Entry entry : mSelectedItems.entrySet()) {
            // The new map keeps every position but exchanges the two objects; for order A, B, C
            // with A dragged onto C the result is C, B, A.
            if (entry.getKey().equals(mDraggingObject)) {
                Log.d("DEBUG===", "new order : " + overredPreview.getText());
                newOrderedMap.put(mHoveredObject, overredPreview);
            } else if (entry.getKey().equals(mHoveredObject)) {
                Log.d("DEBUG===", "new order : " + draggedPreview.getText());
                newOrderedMap.put(mDraggingObject, draggedPreview);
            } else {
                Log.d("DEBUG===", "new order : " + ((SelectionPreview) entry.getValue()).getText());
                newOrderedMap.put(entry.getKey(), (SelectionPreview) entry.getValue());
            }
        }
        mSelectedItems.clear();
        // Map and container are emptied so applyNewOrder can add previews again from the start,
        // each placed after the one before it.
        mSelectedPreviewContainer.removeAllViews();
        Iterator<Map.Entry<Object, SelectionPreview>> iterator = newOrderedMap.entrySet().iterator();
        if (iterator.hasNext()) {
            applyNewOrder(iterator.next(), iterator);
        }
    }

    /**
     * Re-add previews one-by-one in the memory-stored order, zooming the dragged and hovered ones, then fade them all in
     */
    private void applyNewOrder(final Map.Entry<Object, SelectionPreview> entry, final Iterator<Map.Entry<Object, SelectionPreview>> iterator) {
        // Same width cap as in addViewAfterParentRendering.
        int maxWidth = (mSelectedPreviewContainer.getWidth() - (mSelectionPreviewMargin * 4)) / 2;
        // create new, equivalent preview
        final SelectionPreview preview = new SelectionPreview(getContext(), maxWidth);
        // Text and colour are copied from the old preview, which has been taken off the container.
        preview.setText(entry.getValue().getText());
        preview.setBackgroundColor(entry.getValue().getBackgoundColor());
        preview.setOnClickListener(SelectionView.this);
        preview.setOnLongClickListener(SelectionView.this);
        // hide the preview as it will be visible only when replaced
        preview.setVisibility(INVISIBLE);
        mSelectedItems.put(entry.getKey(), preview);
        // Placed without the bounce; the final fade-in is what reveals the previews.
        placeSelectionPreview(preview, mSelectedItems.size()-2, false);
        // move to next after preview has been placed
        preview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                removeGlobalLayoutListener(preview, this);
                // Drag and hover objects are still set here, so the two exchanged previews are the
                // ones that bounce.
                if (entry.getKey().equals(mHoveredObject) || entry.getKey().equals(mDraggingObject)) {
                    // zoom pivot or overred preview to notify user it has been moved
                    AnimHelper.zoomInBounce(preview);
                }
                if (iterator.hasNext()) {
                    applyNewOrder(iterator.next(), iterator);
                } else {
                    // reset view visibility
                    for (SelectionPreview preview : mSelectedItems.values()) {
                        AnimHelper.fadeIn(preview);
                        preview.setVisibility(View.VISIBLE);
                    }
                    // Cleared only now, because every layout callback of the chain reads them.
                    mHoveredObject = null;
                    mDraggingObject = null;
                }
            }
        });
    }

    /**
     * Remove a global layout listener on the given view, in function of SDK version
     *
     * @param view     on which to remove the listener
     * @param listener to remove
     */
    private void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // From this platform level the current method name is used; on older levels the earlier
        // name is called instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }
}
