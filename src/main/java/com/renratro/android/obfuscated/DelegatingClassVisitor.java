/*
 * A base visitor that passes each visit call to an optional delegate and returns null or does
 * nothing when none is set. Subclasses can override single calls and still forward the rest down a
 * chain. The API level is fixed at construction and limits which calls are allowed.
 */
package com.renratro.android.obfuscated;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.TypePath;

public abstract class DelegatingClassVisitor {
	public final int api;
    /**
     * Public and reassignable. When it is null, every visit becomes a no-op.
     */
    public DelegatingClassVisitor delegate;

	public DelegatingClassVisitor(int api) {
		this(api, null);
	}
	
	public DelegatingClassVisitor(int api, DelegatingClassVisitor cv) {
        // only these two API levels are accepted
        if (api != 262144 && api != 327680) {
            throw new IllegalArgumentException();
        }
		this.api = api;
		this.delegate = cv;
	}
	
    public AnnotationVisitor visitTypeAnnotation(
            final int typeRef,
            final TypePath typePath,
            final String descriptor,
            final boolean visible) {
        // Type annotations need the higher accepted level. A visitor built with the lower level
        // throws here even when it has no delegate.
        if (api < 327680) {
            throw new RuntimeException();
        }
        if (delegate != null) {
            return delegate.visitTypeAnnotation(typeRef, typePath, descriptor, visible);
        }
        return null;
    }

    public AnnotationVisitor visitAnnotation(final String descriptor, final boolean visible) {
    	if(delegate != null) {
    		return delegate.visitAnnotation(descriptor, visible);
    	}
    	return null;
    }

    public void visitEnd() {
    	if(delegate != null) {
    		delegate.visitEnd();
    	}
    }

    public void visitAttribute(final Attribute attribute) {
        if(delegate != null) {
            delegate.visitAttribute(attribute);
        }
    	
    }
	
	
}
