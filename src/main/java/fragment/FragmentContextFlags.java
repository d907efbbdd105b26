package fragment;

import android.content.Context;

import dagger.hilt.internal.Preconditions;

import java.util.Set;

import app.di.EntryPointLookup;

public abstract class FragmentContextFlags {

    public interface FragmentFlagSet {
        Set getFlags();
    }

    /**
     * Reads the bound flag set. More than one binding is reported through Preconditions.checkState. An empty set
     * yields true. Otherwise the single element is cast to Boolean.
     */
    public static boolean isContextFixDisabled(Context context) {
        Set flags = ((FragmentFlagSet) EntryPointLookup.lookup(context, FragmentFlagSet.class)).getFlags();
        Preconditions.checkState(flags.size() <= 1, "Cannot bind the flag @DisableFragmentGetContextFix more than once.");
        if (flags.isEmpty()) {
            return true;
        }
        return (Boolean) flags.iterator().next();
    }
}
