package com.renratro.android.obfuscated;

import com.drew.lang.Rational;

import java.util.Stack;

/**
 * Builds a tree of MetadataDirectory nodes in the handler as values arrive. Values go to the most
 * recently started node that has not ended.
 */
public abstract class NodeWriter implements ByteSink {
  public final MetadataStore handler;
  public MetadataDirectory currentNode;
  public MetadataDirectory pendingNode;

  public final Stack<MetadataDirectory> nodeStack = new Stack<>();

  /**
   * The root only becomes the parent of the first node started at top level, and then it is
   * dropped.
   */
  public NodeWriter(MetadataStore handler, MetadataDirectory root) {
    this.handler = handler;
    this.pendingNode = root;
  }

  /**
   * The node class needs an accessible no-argument constructor. Reflection failures are rethrown
   * unchecked.
   */
  public void startNode(Class<? extends MetadataDirectory> nodeClass) {
    MetadataDirectory newNode;
    try {
      newNode = nodeClass.newInstance();
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }

    // Only the first top-level node gets the root as its parent. Top-level nodes started after
    // that have no parent.
    if (currentNode == null) {
      if (pendingNode != null) {
        newNode.setParent(pendingNode);
        pendingNode = null;
      }
    } else {
      // The outer node is pushed so endNode can make it current again.
      nodeStack.push(currentNode);
      newNode.setParent(currentNode);
    }

    currentNode = newNode;
    // Every node is added to the handler, nested ones included.
    handler.addDirectory(currentNode);
  }

  @Override
  public void endNode() {
    // Ending a top-level node, or calling this with nothing open, leaves no current node and does
    // not throw.
    currentNode = nodeStack.empty() ? null : nodeStack.pop();
  }

  /**
   * Errors and warnings go to the current node, else to an existing RootNode. Failing both, a
   * RootNode is started, and it stays current.
   */
  public final MetadataDirectory currentNodeOrDefault() {
    if (currentNode != null) return currentNode;

    MetadataDirectory root = handler.getFirstDirectoryOfType(RootNode.class);
    if (root != null) return root;

    startNode(RootNode.class);
    return currentNode;
  }

  @Override
  public void onWarning(String data) {
    currentNodeOrDefault().addError(data);
  }

  /**
   * The set methods write to the current node directly. Calling one with no open node throws
   * NullPointerException.
   */
  @Override
  public void setRawBytes(int tagId, byte[] bytes) {
    currentNode.setValue(tagId, bytes);
  }

  @Override
  public void setUnsignedByte(int tagId, int value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setUnsignedByteArray(int tagId, short[] value) {
    currentNode.setArrayValue(tagId, value);
  }

  @Override
  public void setUnsignedShort(int tagId, int value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setUnsignedShortArray(int tagId, int[] value) {
    currentNode.setArrayValue(tagId, value);
  }

  @Override
  public void onError(String data) {
    currentNodeOrDefault().addError(data);
  }

  @Override
  public void setByteArray(int tagId, byte[] bytes) {
    currentNode.setValue(tagId, bytes);
  }

  @Override
  public void setString(int tagId, TextValue value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setRational(int tagId, Rational value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setRationalArray(int tagId, Rational[] value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setFloat(int tagId, float value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setFloatArray(int tagId, float[] value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setDouble(int tagId, double value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setDoubleArray(int tagId, double[] value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setByte(int tagId, byte value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setShort(int tagId, short value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setShortArray(int tagId, short[] value) {
    currentNode.setArrayValue(tagId, value);
  }

  @Override
  public void setInt(int tagId, int value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setIntArray(int tagId, int[] value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setLong(int tagId, long value) {
    currentNode.setValue(tagId, value);
  }

  @Override
  public void setLongArray(int tagId, long[] value) {
    currentNode.setArrayValue(tagId, value);
  }
}
