/*
 * Routes clicks from many screens and views through one listener class, picking the action by an
 * integer kind fixed at construction. The constructor stores the kind and a target object. onClick
 * switches on the kind, casts the target to the type that case expects, and acts on it. The
 * actions include closing a dialog, going back or finishing an activity, opening pickers,
 * animating a toggle, resetting the angles of 3D views, undoing a cube-net edit and showing an
 * opacity panel. Kind and target must be created as a matching pair, or the cast throws
 * ClassCastException when the view is clicked.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsarex.miu.activity.AnalysisRecordsActivity;
import com.welsarex.miu.activity.ConfigActivity;
import com.welsarex.miu.activity.EditProfileActivity;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.activity.FeedbackActivity;
import com.welsarex.miu.activity.FeedbackHistoryActivity;
import com.welsarex.miu.activity.FileManagerHelpActivity;
import com.welsarex.miu.activity.LoginActivity;
import com.welsarex.miu.activity.PdfListActivity;
import com.welsarex.miu.activity.PdfViewerActivity;
import com.welsarex.miu.activity.PenAdvancedSettingsActivity;
import com.welsarex.miu.activity.QrPaymentActivity;
import com.welsarex.miu.activity.RegisterActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.BlockStackView;
import com.welsarex.miu.view.ConeSectionView;
import com.welsarex.miu.view.CubeNetFoldView;
import com.welsarex.miu.view.CubeNetRecognizePreviewView;
import com.welsarex.miu.view.CubeSectionView;
import com.welsarex.miu.view.CylinderSectionView;
import com.welsarex.miu.view.DayNightToggleView;
import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.TriangularPrismSectionView;
import com.welsarex.miu.view.TruncatedConeSectionView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Stack;

public final class SingleTargetClickListener implements View.OnClickListener {
	/**
	 * Selects the switch case in onClick. It is final, so one listener instance always performs
	 * the same action.
	 */
	public final int kind;
	/**
	 * Object acted on by the click. Its runtime type must match what the case for kind casts it
	 * to.
	 */
	public final Object target;

	@Override
	public void onClick(View view) {
		// Kinds 0 to 12 and 14 to 18 have explicit cases. Any other value, such as 13 or a
		// negative number, falls to default, which expects an ImageView.
		switch (kind) {
			case 0: {
				AlertDialog dialog = (AlertDialog) target;
				final int analysisValue = AnalysisRecordsActivity.DEFAULT_CATEGORY_ID;
				dialog.dismiss();
				break;
			}
			case 1: {
				final ConfigActivity configActivity = (ConfigActivity) target;
				final int newConfigA = ConfigActivity.DEFAULT_INT;
				// Calling onBackPressed runs the same path as the system back key, including any
				// override in the activity.
				configActivity.onBackPressed();
				break;
			}
			case 2: {
				final EditProfileActivity editProfileActivity = (EditProfileActivity) target;
				final int newEditA = EditProfileActivity.PICK_IMAGE;
				editProfileActivity.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), 100);
				break;
			}
			case 3: {
				final LinearLayout linearLayout = (LinearLayout) target;
				final String prefsName = FeatureConfigActivity.PREFS_NAME;
				// Forwards the click to the layout, so the layout's own click listener runs
				// instead of this one.
				linearLayout.performClick();
				break;
			}
			case 4: {
				final FeedbackRunnable feedbackRunnable = (FeedbackRunnable) target;
				final int newFeedbackA = FeedbackActivity.DEFAULT_INDEX;
				// Runs the runnable synchronously on the thread that delivered the click.
				feedbackRunnable.run();
				break;
			}
			case 5: {
				final FeedbackHistoryActivity feedbackHistoryActivity = (FeedbackHistoryActivity) target;
				final int newFeedbackHistoryA = FeedbackHistoryActivity.DEFAULT_VALUE;
				feedbackHistoryActivity.onBackPressed();
				break;
			}
			case 6: {
				final FileManagerHelpActivity fileManagerHelpActivity = (FileManagerHelpActivity) target;
				final int newFileManagerHelpA = FileManagerHelpActivity.DEFAULT_VALUE;
				fileManagerHelpActivity.onBackPressed();
				break;
			}
			case 7: {
				final DayNightToggleView dayNightToggleView = (DayNightToggleView) target;
				final Map<String, View> floatViews = FloatWindowUtils.floatViews;
				final DayNightToggleView dayNightToggleView2 = dayNightToggleView;
				// The old state is read before it is flipped so the animation heads toward the new
				// state. For example, if toggled was false it becomes true and the progress
				// animates to 1.0; if it was true the progress animates back to 0.0.
				final boolean toggled = dayNightToggleView2.toggled;
				dayNightToggleView2.toggled = !toggled;
				// ObjectAnimator reaches animationProgress by reflection, so the view needs
				// setAnimationProgress(float). Only an end value is given, so the start value is
				// read from the matching getter.
				final ObjectAnimator ofFloat = ObjectAnimator.ofFloat(dayNightToggleView, "animationProgress", new float[] { toggled ? 0.0f : 1.0f });
				ofFloat.setDuration(600L);
				ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
				final AnimatorSet set = new AnimatorSet();
				set.play(ofFloat);
				set.start();
				break;
			}
			case 8: {
				final DeferredTaskRunner deferredTaskRunner = (DeferredTaskRunner) target;
				final Context context = FloatingBallService.context;
				deferredTaskRunner.run();
				break;
			}
			case 9: {
				// Reset the section view's angles
				final View[] array = (View[]) target;
				final Context context = FloatingBallService.context;
				// The haptic feedback plays on the clicked button, not on the section view.
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				// Only the first array element is examined. Every branch sets the pair -0.25 and
				// 0.25, but the prism writes spinAngle and the cube writes rotationTilt. A view of
				// none of these types is left unchanged.
				final View view2 = array[0];
				if (view2 instanceof TruncatedConeSectionView) {
					final TruncatedConeSectionView truncatedConeSectionView = (TruncatedConeSectionView)view2;
					truncatedConeSectionView.rotationAngle = -0.25f;
					truncatedConeSectionView.tiltAngle = 0.25f;
					// invalidate schedules a redraw so the reset angles appear at once.
					truncatedConeSectionView.invalidate();
					break;
				}
				if (view2 instanceof ConeSectionView) {
					final ConeSectionView coneSectionView = (ConeSectionView)view2;
					coneSectionView.rotationAngle = -0.25f;
					coneSectionView.tiltAngle = 0.25f;
					coneSectionView.invalidate();
					break;
				}
				if (view2 instanceof CylinderSectionView) {
					final CylinderSectionView cylinderSectionView = (CylinderSectionView)view2;
					cylinderSectionView.rotationAngle = -0.25f;
					cylinderSectionView.tiltAngle = 0.25f;
					cylinderSectionView.invalidate();
					break;
				}
				if (view2 instanceof TriangularPrismSectionView) {
					final TriangularPrismSectionView triangularPrismSectionView = (TriangularPrismSectionView)view2;
					triangularPrismSectionView.spinAngle = -0.25f;
					triangularPrismSectionView.tiltAngle = 0.25f;
					triangularPrismSectionView.invalidate();
					break;
				}
				if (view2 instanceof CubeSectionView) {
					final CubeSectionView cubeSectionView = (CubeSectionView)view2;
					cubeSectionView.rotationAngle = -0.25f;
					cubeSectionView.rotationTilt = 0.25f;
					cubeSectionView.invalidate();
					break;
				}
				break;
			}
			case 10: {
				final BlockStackView blockStackView = (BlockStackView) target;
				final Context context = FloatingBallService.context;
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				// Puts the block stack back at its starting viewing angles, 0.6 about Y and 0.5
				// about X, then redraws.
				blockStackView.angleY = 0.6f;
				blockStackView.angleX = 0.5f;
				blockStackView.invalidate();
				break;
			}
			case 11: {
				final CubeNetFoldView cubeNetFoldView = (CubeNetFoldView) target;
				final Context context = FloatingBallService.context;
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				// Puts the folded net back at its starting tilt, 0.08 about X and 0.22 about Y.
				cubeNetFoldView.rotationX = 0.08f;
				cubeNetFoldView.rotationY = 0.22f;
				cubeNetFoldView.invalidate();
				break;
			}
			case 12: {
				// Undo: restore the previous faces and positions
				final CubeNetRecognizePreviewView cubeNetRecognizePreviewView = (CubeNetRecognizePreviewView) target;
				final Context context = FloatingBallService.context;
				final Stack positionHistory = cubeNetRecognizePreviewView.undoPositionsStack;
				final ArrayList positions = cubeNetRecognizePreviewView.facePositions;
				final ArrayList faces = cubeNetRecognizePreviewView.faceBounds;
				final Stack faceHistory = cubeNetRecognizePreviewView.undoBoundsStack;
				// The bounds stack decides whether an undo happens; when it is empty the click
				// does nothing. The positions stack is popped only if it has an entry, otherwise
				// facePositions stays empty after the clear.
				if (!faceHistory.isEmpty()) {
					faces.clear();
					faces.addAll((Collection) faceHistory.pop());
					positions.clear();
					if (!positionHistory.isEmpty()) {
						positions.addAll((Collection) positionHistory.pop());
					}
					// Setting the index to -1 keeps it from pointing past the end of a restored
					// list that may be shorter.
					cubeNetRecognizePreviewView.selectedIndex = -1;
					cubeNetRecognizePreviewView.invalidate();
					final CubeNetRecognizePreviewView.OnFaceCountChangedListener listener = cubeNetRecognizePreviewView.boundsListener;
					// The listener is told the new face count. For example, restoring a snapshot
					// of 4 bounds passes 4. The cast requires the listener to be a CallbackBundle.
					if (listener != null) {
						final int size = faces.size();
						((CallbackBundle) listener).onOffsetChanged(size);
					}
				}
				break;
			}
			case 14: {
				((PdfListActivity) target).importLauncher.launch(new String[] { "application/pdf" });
				break;
			}
			case 15: {
				final PdfViewerActivity pdfViewerActivity = (PdfViewerActivity) target;
				final String extraPath = PdfViewerActivity.EXTRA_PATH;
				pdfViewerActivity.finish();
				break;
			}
			case 16: {
				final PenAdvancedSettingsActivity penAdvancedSettingsActivity = (PenAdvancedSettingsActivity) target;
				final String newPenAdvancedSettingsA = PenAdvancedSettingsActivity.PREFS_NAME;
				penAdvancedSettingsActivity.onBackPressed();
				break;
			}
			case 17: {
				final QrPaymentActivity qrPaymentActivity = (QrPaymentActivity) target;
				final int newQrPaymentA = QrPaymentActivity.DEFAULT_MODE;
				// -1 is Activity.RESULT_OK. The result is set before finish so the calling
				// activity receives it together with payment_success=true.
				qrPaymentActivity.setResult(-1, new Intent().putExtra("payment_success", true));
				qrPaymentActivity.finish();
				break;
			}
			case 18: {
				final RegisterActivity registerActivity = (RegisterActivity) target;
				final int newRegisterA = RegisterActivity.defaultValue;
				// Login is started before registration finishes, so pressing back from login does
				// not return to the registration screen.
				registerActivity.startActivity(new Intent(registerActivity, LoginActivity.class));
				registerActivity.finish();
				break;
			}
			default: {
				final ImageView imageView = (ImageView) target;
				final int bc = ScreenDrawingView.DEFAULT_VALUE;
				final Context context = FloatingBallService.context;
				// Uses the service's static context to get the WindowManager through the "window"
				// service name, so that context must be non-null when this runs. The two key
				// strings and the image view are passed to showOpacityPanel.
				FloatWindowUtils.showOpacityPanel(FloatingBallService.context, (WindowManager) context.getSystemService("window"), "patterns_list", "patterns_list_alpha", imageView);
				break;

			}
		}
	}

	/**
	 * The target comes first and the kind second, the reverse of the field order.
	 */
	public SingleTargetClickListener(final Object o, final int n) {
		this.kind = n;
		this.target = o;
	}
}
