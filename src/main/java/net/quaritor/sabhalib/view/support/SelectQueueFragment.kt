/*
 * Lets the user pick a support queue from a drop-down and hand it to the support manager. Once the
 * view is created, queue lists are collected from the injected repository while the view is
 * resumed. Each list is sorted by name, ignoring case, then given a new adapter and matched
 * against the text currently shown. A valid match fills the field and makes the next button submit
 * that queue. Otherwise the hint comes back, the field is cleared and the button's listener is
 * removed.
 */
package net.quaritor.sabhalib.view.support

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.config.ChatRepository
import databinding.FragmentSelectQueueBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.DimenResources
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.StringIds
import net.quaritor.sabhalib.SupportManager
import net.quaritor.sabhalib.data.support.SupportQueue

class SelectQueueFragment : BindingFragment(LayoutIds.selectQueue) {

    @Inject
    lateinit var supportManager: SupportManager

    @Inject
    lateinit var configProvider: ChatRepository

    private lateinit var binding: FragmentSelectQueueBinding

    private fun bindSelectedQueue(queue: SupportQueue?, list: List<SupportQueue>) {
        // A queue kept from an earlier list is accepted only if an equal one is still in the
        // current list.
        val isValidQueue = queue != null && queue in list

        if (isValidQueue) {
            binding.queueLayout.hint = null
            binding.queueSelect.setText(queue!!.name, false)
            // The listener captures this particular queue, so each new selection replaces it.
            binding.nextButton.setNextOnClickListener { supportManager.submitQueue(queue) }
        } else {
            binding.queueLayout.setHint(StringIds.queueHint)
            binding.nextButton.setNextOnClickListener(null)
            binding.queueSelect.isFocusable = false
            binding.queueSelect.text.clear()
        }
    }

    private fun refreshQueues(list: List<SupportQueue>) {
        // Matches the shown text against the new list. For example, "Billing" with [Billing,
        // Sales] keeps Billing, empty text with one queue selects that queue, and empty text with
        // two queues clears the selection.
        matchQueueByName(binding.queueSelect.text.toString(), list)
        binding.queueSelect.dismissDropDown()
    }

    // Falls back to the only available queue when no queue matches the entered name.
    private fun matchQueueByName(name: String?, list: List<SupportQueue>) {
        val matchingQueue = list.firstOrNull { it.name == name }
        // singleOrNull gives null for an empty list or for two or more queues, so the fallback
        // applies only when exactly one queue exists.
        val fallbackQueue = list.singleOrNull()
        val queue = matchingQueue ?: fallbackQueue
        bindSelectedQueue(queue, list)
    }

    private fun bindQueueAdapter(list: List<SupportQueue>) {
        val adapter = QueueAdapter(requireContext(), LayoutIds.queueItem, list)
        binding.queueSelect.setAdapter(adapter)
        // The clicked item comes from the same sorted list, so it passes the membership check.
        binding.queueSelect.setOnItemClickListener { _, _, position, _ ->
            bindSelectedQueue(adapter.getItem(position), list)
        }
    }

    private class QueueAdapter(
        context: Context,
        resource: Int,
        private val queues: List<SupportQueue>,
    ) : ArrayAdapter<SupportQueue>(context, resource, queues) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                ?: LayoutInflater.from(context).inflate(LayoutIds.queueItem, parent, false)
            view.findViewById<TextView>(IdResources.queueName).text = queues[position].name
            return view
        }
    }

    private fun collectQueues() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view leaves the resumed state and starts again on each
            // resume.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                configProvider.observeTyping().collect { list ->
                    val sortedList = list.sortedWith(QueueNameComparator(String.CASE_INSENSITIVE_ORDER))
                    bindQueueAdapter(sortedList)
                    refreshQueues(sortedList)
                }
            }
        }
    }

    private class QueueNameComparator(
        private val comparator: Comparator<String>,
    ) : Comparator<SupportQueue> {
        override fun compare(o1: SupportQueue, o2: SupportQueue): Int {
            // Order depends on names alone; with CASE_INSENSITIVE_ORDER, "alpha" sorts before
            // "Beta".
            return comparator.compare(o1.name, o2.name)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSelectQueueBinding.inflate(inflater, container, false)

        binding.queueSelect.setDropDownBackgroundDrawable(
            ResourcesCompat.getDrawable(resources, DimenResources.queueDropDownBackground, null),
        )
        // Started after binding is assigned, because the collector's callbacks read binding.
        collectQueues()

        return binding.root
    }
}
