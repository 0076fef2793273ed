/*
 * Declares lookup, listing and reading of named entries, plus access to the whole raw content as
 * bytes.
 */
package com.renratro.android.obfuscated;

import java.util.Iterator;

public interface ArchiveEntries {
	public boolean containsEntry(String name);
	public Iterator<String> entryNames();
	public String readEntry(String name);
	public byte[] getContent();
}
