// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): the dive list only
// declares a field of this type and never sets it.
package androidx.recyclerview.selection;

public abstract class SelectionTracker<K> {
}
