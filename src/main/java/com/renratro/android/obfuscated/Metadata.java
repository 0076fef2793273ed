/*
 * Holds metadata Directory objects in insertion order and finds them by type, where a subclass
 * counts as a match for its parent class.
 */
package com.renratro.android.obfuscated;

import com.drew.metadata.Directory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Metadata
{
  public final List<Directory> directories = new ArrayList();

  public Iterable<Directory> getDirectories()
  {
    return this.directories;
  }

  public int getDirectoryCount()
  {
    return this.directories.size();
  }

  @Override
  public String toString()
  {
    int count = getDirectoryCount();
    // Uses the singular only for exactly one: 1 gives Metadata (1 directory), while 0 or 3 give
    // the plural form.
    return String.format("Metadata (%d %s)", new Object[] { Integer.valueOf(count), count == 1 ? "directory" : "directories" });
  }

  public <T extends Directory> Collection<T> getDirectoriesOfType(Class<T> type) {
    List matches = new ArrayList();
    for (Directory directory : this.directories) {
      if (type.isAssignableFrom(directory.getClass())) {
        matches.add(directory);
      }
    }
    return matches;
  }

  /**
   * Returns the earliest added directory assignable to type, or null when there is none.
   */
  public <T extends Directory> T getFirstDirectoryOfType(Class<T> type)
  {
    for (Directory directory : this.directories) {
      if (type.isAssignableFrom(directory.getClass())) {
        return (T)directory;
      }
    }
    return null;
  }

  public <T extends Directory> void addDirectory(T directory) {
    this.directories.add(directory);
  }
}
