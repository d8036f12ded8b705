/*
 * Wraps the loading-progress layout, which holds two progress bars and a position text view.
 * inflate builds the tree from the layout and passes the root to bind. bind finds the three views
 * by id and keeps them in final fields, along with the root as a RelativeLayout. A binding is only
 * returned once all three views are found.
 */
package ai.solsanex.android.sdk.core.databinding;

import ai.solsanex.android.sdk.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BshIncludeProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar materialProgressBar;

  @NonNull
  public final TextView positionTextview;

  @NonNull
  public final ProgressBar progressBarBottom;

  private BshIncludeProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar materialProgressBar, @NonNull TextView positionTextview,
      @NonNull ProgressBar progressBarBottom) {
    this.rootView = rootView;
    this.materialProgressBar = materialProgressBar;
    this.positionTextview = positionTextview;
    this.progressBarBottom = progressBarBottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BshIncludeProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BshIncludeProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens separately below, so that
    // bind gets this layout's root rather than the parent. When attachToParent is true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.bsh_include_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BshIncludeProgressBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and stop at the first miss: with material_progress_bar
    // found but position_textview absent, id still holds position_textview, and that resource name
    // goes into the exception message.
    missingId: {
      id = R.id.material_progress_bar;
      ProgressBar materialProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (materialProgressBar == null) {
        break missingId;
      }

      id = R.id.position_textview;
      TextView positionTextview = ViewBindings.findChildViewById(rootView, id);
      if (positionTextview == null) {
        break missingId;
      }

      id = R.id.progressBarBottom;
      ProgressBar progressBarBottom = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBottom == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type makes this cast throw
      // ClassCastException.
      return new BshIncludeProgressBinding((RelativeLayout) rootView, materialProgressBar,
          positionTextview, progressBarBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
