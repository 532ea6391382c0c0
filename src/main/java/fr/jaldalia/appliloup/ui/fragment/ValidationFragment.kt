/*
 * Shows a confirmation text and a back button whose destination the caller chooses. Both come from
 * the fragment arguments under VALIDATE_KEY and ACTION_NAVIGATE_KEY.
 */
package fr.jaldalia.appliloup.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import fr.jaldalia.appliloup.R

class ValidationFragment : Fragment() {

    private lateinit var validateText : String
    private var actionIDNavigateBack = 0

    companion object {
        const val VALIDATE_KEY = "signalValidKey"
        const val ACTION_NAVIGATE_KEY = "actionNavigateKey"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both keys must be present, holding a String and an Int, or the casts throw. Without
        // arguments, validateText stays uninitialized and reading it in onViewCreated throws.
        this.arguments?.let {
            validateText = it.get(VALIDATE_KEY) as String
            actionIDNavigateBack = it.get(ACTION_NAVIGATE_KEY) as Int
        }
        return inflater.inflate(R.layout.fragment_validate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val textValidate = requireView().findViewById<TextView>(R.id.validateTextHolder)
        textValidate.text = validateText
        val buttonComingBack = requireView().findViewById<Button>(R.id.goBackActivity)
        buttonComingBack.setOnClickListener {
            // The button uses the action id passed in, so each caller decides where it leads.
            findNavController().navigate(actionIDNavigateBack)
        }
    }

}
