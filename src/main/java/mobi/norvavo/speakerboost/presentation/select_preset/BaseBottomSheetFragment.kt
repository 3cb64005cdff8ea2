package mobi.norvavo.speakerboost.presentation.select_preset

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Base of the app's bottom sheets. */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment()
