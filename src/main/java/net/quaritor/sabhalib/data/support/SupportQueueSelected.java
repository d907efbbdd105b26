/*
 * Support request state that carries the chosen queue id. Equality, hash and text form depend only
 * on that id, while name and engagement come from SupportRequestState's shared defaults.
 */
package net.quaritor.sabhalib.data.support;

public final class SupportQueueSelected implements SupportRequestState {
	private final int queueId;

	public SupportQueueSelected(int queueId) {
		this.queueId = queueId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// The instanceof test also rejects null, so equals(null) returns false.
		if (!(o instanceof SupportQueueSelected)) {
			return false;
		}
		SupportQueueSelected supportQueueSelected = (SupportQueueSelected) o;
		return queueId == supportQueueSelected.queueId;
	}

	public final int getQueueId() {
		return queueId;
	}

	@Override
	public String getName() {
		// The class is final, so this always yields the simple name "SupportQueueSelected".
		return SupportRequestState.DefaultImpls.defaultName(this);
	}

	@Override
	public boolean isEngaged() {
		return SupportRequestState.DefaultImpls.isEngagedDefault(this);
	}

	@Override
	public int hashCode() {
		// Matches equals, which compares only queueId, so equal states share a hash.
		return Integer.hashCode(queueId);
	}

	@Override
	public String toString() {
		return "SupportQueueSelected(queueId=" + queueId + ")";
	}
}
