package com.galderia.tracker.viewable;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

  private int mStickyHeaderHeight;
  private StickyHeaderInterface mListener;

  public interface StickyHeaderInterface {

    /** This method gets called by {@link HeaderItemDecoration} to fetch the position of the header item in the adapter that is used for (represents) item at specified position.
     * @param itemPosition is the adapter position of the first visible item in the RecyclerView.
     * @return int Return header item position you want to introduce into the RecyclerView as header of passed 'itemPosition' parameter*/
    int getHeaderPositionForItem(int itemPosition);

    /** This method gets called by {@link HeaderItemDecoration} to get layout resource id for the header item at specified adapter position. */
    int getHeaderLayout(int headerPosition);

    /** This method gets called by {@link HeaderItemDecoration} to setup the header view. */
    void bindHeaderData(View header, int headerPosition);

    boolean isHeader(int itemPosition);

  }

  public HeaderItemDecoration(RecyclerView recyclerView, @NonNull StickyHeaderInterface listener) {
    mListener = listener;
    recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
      @Override
      public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Touches over the sticky header strip are intercepted, so items scrolled beneath it do
        // not get them. The height is 0 until the first draw.
        return e.getY() <= mStickyHeaderHeight;
      }
    });
  }

  @Override
  public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    super.onDrawOver(c, parent, state);

    View topChild = parent.getChildAt(0);
    if (topChild == null) return;

    int topChildPosition = parent.getChildAdapterPosition(topChild);
    if (topChildPosition == RecyclerView.NO_POSITION) return;

    // The header is inflated and bound again on every draw pass.
    View currentHeader = getHeaderViewForItem(topChildPosition, parent);
    // The header must be measured and laid out before getBottom is read or draw is called. This
    // also records the height used for touch interception.
    fixLayoutSize(parent, currentHeader);
    int contactPoint = currentHeader.getBottom();
    View childInContact = getChildInContact(parent, contactPoint);

    // No child spans the header's bottom edge, so nothing is drawn.
    if (childInContact == null) return;

    // When the next header reaches the sticky one, it pushes the sticky one upward.
    if (mListener.isHeader(parent.getChildAdapterPosition(childInContact))) {
      moveHeader(c, currentHeader, childInContact);
      return;
    }

    drawHeader(c, currentHeader);
  }

  private void drawHeader(Canvas c, View header) {
    c.save();
    c.translate(0f, 0f);
    header.draw(c);
    c.restore();
  }

  private void fixLayoutSize(ViewGroup parent, View view) {
    int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
    // The height is unspecified, so the header takes its own measured height.
    int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

    view.measure(childWidthSpec, childHeightSpec);

    view.layout(0, 0, view.getMeasuredWidth(), mStickyHeaderHeight = view.getMeasuredHeight());
  }

  private View getChildInContact(RecyclerView parent, int contactPoint) {
    View childInContact = null;
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      // Picks the child whose top is at or above the contact point and whose bottom is below it.
      if (child.getBottom() > contactPoint) { //crossing the contact point
        if (child.getTop() <= contactPoint) {
          childInContact = child;
          break;
        }
      }
    }
    return childInContact;
  }

  private View getHeaderViewForItem(int itemPosition, RecyclerView recyclerView) {
    int headerPosition = mListener.getHeaderPositionForItem(itemPosition);  //header adapter position
    int headerLayout = mListener.getHeaderLayout(headerPosition);               //header layout resource

    View header = LayoutInflater.from(recyclerView.getContext()).inflate(headerLayout, recyclerView, false); //inflated header from custom layout
    mListener.bindHeaderData(header, headerPosition);       //let the listener bind data to the header
    return header;
  }

  private void moveHeader(Canvas canvas, View currentHeader, View nextHeader) {
    canvas.save();
    // Example: next header top at 30 and header height 50 draw the current header at -20.
    canvas.translate(0, nextHeader.getTop() - currentHeader.getHeight());
    currentHeader.draw(canvas);
    canvas.restore();
  }

}
