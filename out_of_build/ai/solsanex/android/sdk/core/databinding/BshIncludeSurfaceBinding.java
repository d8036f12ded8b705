/*
 * Wraps the video surface layout: a FrameLayout root holding a TextureView and two text views used
 * for backward and forward. inflate builds the tree and passes the root to bind. bind finds each
 * child by id and stores it in a final field of the returned binding.
 */
package ai.solsanex.android.sdk.core.databinding;

import ai.solsanex.android.sdk.core.R;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BshIncludeSurfaceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextureView textureview;

  @NonNull
  public final TextView viewBackward;

  @NonNull
  public final TextView viewForward;

  private BshIncludeSurfaceBinding(@NonNull FrameLayout rootView, @NonNull TextureView textureview,
      @NonNull TextView viewBackward, @NonNull TextView viewForward) {
    this.rootView = rootView;
    this.textureview = textureview;
    this.viewBackward = viewBackward;
    this.viewForward = viewForward;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BshIncludeSurfaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BshIncludeSurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching keeps the returned view as this layout's
    // root. attachToParent then adds that root by hand, and parent must be non-null in that case.
    View root = inflater.inflate(R.layout.bsh_include_surface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BshIncludeSurfaceBinding bind(@NonNull View rootView) {
    int id;
    // The checks run textureview, then view_backward, then view_forward. If the texture view is
    // found but view_backward is not, id still holds view_backward, and its resource name is used
    // in the exception.
    missingId: {
      id = R.id.textureview;
      TextureView textureview = ViewBindings.findChildViewById(rootView, id);
      if (textureview == null) {
        break missingId;
      }

      id = R.id.view_backward;
      TextView viewBackward = ViewBindings.findChildViewById(rootView, id);
      if (viewBackward == null) {
        break missingId;
      }

      id = R.id.view_forward;
      TextView viewForward = ViewBindings.findChildViewById(rootView, id);
      if (viewForward == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new BshIncludeSurfaceBinding((FrameLayout) rootView, textureview, viewBackward,
          viewForward);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
