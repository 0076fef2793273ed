/*
 * Turns TIFF handler callbacks into Directory objects inside a Metadata instance. startNode
 * creates and registers a directory, each typed setter writes one tag into the current directory,
 * and endingIFD returns to the enclosing one. The shared state is the current node, a stack of
 * enclosing nodes, and a root that parents only the first top-level node. A node must be open
 * before any setter runs.
 */
package com.renratro.android.obfuscated;

import com.drew.imaging.tiff.TiffHandler;
import com.drew.lang.Rational;
import com.drew.metadata.Directory;
import com.drew.metadata.ErrorDirectory;
import com.drew.metadata.Metadata;
import com.drew.metadata.StringValue;

import java.util.Stack;

/**
 * Builds a tree of Directory nodes in the handler as values arrive. Values go to the most
 * recently started node that has not ended.
 */
public abstract class NodeWriter implements TiffHandler {
  public final Metadata handler;
  public Directory currentNode;
  /**
   * Root given to the constructor. It becomes the parent of the first node started while no node
   * is current and is then cleared, so later top-level nodes have no parent.
   */
  public Directory pendingNode;

  public final Stack<Directory> nodeStack = new Stack<>();

  public NodeWriter(Metadata handler, Directory root) {
    this.handler = handler;
    this.pendingNode = root;
  }

  /**
   * Creates the node by reflection, so nodeClass needs an accessible no-argument constructor;
   * failures are rethrown unchecked. Nodes are added to the handler in start order. For example,
   * start A, start B, endingIFD, endingIFD puts A under the root and B under A, and the current
   * node goes from B to A to null.
   */
  public void startNode(Class<? extends Directory> nodeClass) {
    Directory newNode;
    try {
      newNode = nodeClass.newInstance();
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }

    if (currentNode == null) {
      if (pendingNode != null) {
        newNode.setParent(pendingNode);
        pendingNode = null;
      }
    } else {
      // The outer node is pushed so endingIFD can make it current again.
      nodeStack.push(currentNode);
      newNode.setParent(currentNode);
    }

    currentNode = newNode;
    handler.addDirectory(currentNode);
  }

  @Override
  public void endingIFD() {
    // An empty stack sets the current node to null, so the next startNode is treated as top-level.
    currentNode = nodeStack.empty() ? null : nodeStack.pop();
  }

  /**
   * Errors and warnings go to the current node, else to an existing ErrorDirectory. Failing
   * both, an ErrorDirectory is started, and it stays current.
   */
  public final Directory currentNodeOrDefault() {
    if (currentNode != null) return currentNode;

    Directory root = handler.getFirstDirectoryOfType(ErrorDirectory.class);
    if (root != null) return root;

    startNode(ErrorDirectory.class);
    return currentNode;
  }

  @Override
  public void warn(String data) {
    currentNodeOrDefault().addError(data);
  }

  @Override
  public void setInt8sArray(int tagId, byte[] bytes) {
    // Every setter needs a current node; with none, the call throws NullPointerException. Only
    // warn and error fall back through currentNodeOrDefault.
    currentNode.setByteArray(tagId, bytes);
  }

  @Override
  public void setInt16s(int tagId, int value) {
    currentNode.setInt(tagId, value);
  }

  @Override
  public void setInt8uArray(int tagId, short[] value) {
    // Byte, short and long arrays of numbers are stored as object arrays, while signed 32-bit
    // arrays use setIntArray.
    currentNode.setObjectArray(tagId, value);
  }

  @Override
  public void setInt16u(int tagId, int value) {
    currentNode.setInt(tagId, value);
  }

  @Override
  public void setInt16uArray(int tagId, int[] value) {
    currentNode.setObjectArray(tagId, value);
  }

  @Override
  public void error(String data) {
    currentNodeOrDefault().addError(data);
  }

  @Override
  public void setByteArray(int tagId, byte[] bytes) {
    currentNode.setByteArray(tagId, bytes);
  }

  @Override
  public void setString(int tagId, StringValue value) {
    currentNode.setStringValue(tagId, value);
  }

  @Override
  public void setRational(int tagId, Rational value) {
    currentNode.setRational(tagId, value);
  }

  @Override
  public void setRationalArray(int tagId, Rational[] value) {
    currentNode.setRationalArray(tagId, value);
  }

  @Override
  public void setFloat(int tagId, float value) {
    currentNode.setFloat(tagId, value);
  }

  @Override
  public void setFloatArray(int tagId, float[] value) {
    currentNode.setFloatArray(tagId, value);
  }

  @Override
  public void setDouble(int tagId, double value) {
    currentNode.setDouble(tagId, value);
  }

  @Override
  public void setDoubleArray(int tagId, double[] value) {
    currentNode.setDoubleArray(tagId, value);
  }

  @Override
  public void setInt8s(int tagId, byte value) {
    currentNode.setInt(tagId, value);
  }

  @Override
  public void setInt8u(int tagId, short value) {
    currentNode.setInt(tagId, value);
  }

  @Override
  public void setInt16sArray(int tagId, short[] value) {
    currentNode.setObjectArray(tagId, value);
  }

  @Override
  public void setInt32s(int tagId, int value) {
    currentNode.setInt(tagId, value);
  }

  @Override
  public void setInt32sArray(int tagId, int[] value) {
    currentNode.setIntArray(tagId, value);
  }

  @Override
  public void setInt32u(int tagId, long value) {
    // Unsigned 32-bit values are stored as long because they can exceed int: 4,000,000,000 is
    // above 2,147,483,647.
    currentNode.setLong(tagId, value);
  }

  @Override
  public void setInt32uArray(int tagId, long[] value) {
    currentNode.setObjectArray(tagId, value);
  }
}
