package tzr.militaryarmy.wallpapers.gookilers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given spacing between grid items: half of it on each side of every item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
	private final int halfSpacing;

	public SpacingItemDecoration(Context context, float dp)
	{
		halfSpacing = Math.round(dp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
