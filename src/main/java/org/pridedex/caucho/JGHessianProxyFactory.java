/*
 * Hands out Hessian streams that, while useDeflationStream is true (the default), are wrapped in
 * Hessian's Deflation envelope so calls and replies travel compressed. Output goes through
 * getDeflationHessianOutput, which returns a DeflationCallOutput that closes the deflated stream
 * once the call is written, and input is unwrapped by getDeflationHessianInput. When the flag is
 * false, the parent factory's plain streams are returned.
 */
package org.pridedex.caucho;

import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.Deflation;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JGHessianProxyFactory extends HessianProxyFactory {

	private boolean useDeflationStream = true;
	
	public AbstractHessianOutput getHessianOutput(OutputStream os) {
		if (useDeflationStream) {
			// The parent's output must be a Hessian2Output, or this cast throws a
			// ClassCastException.
			return getDeflationHessianOutput((Hessian2Output) super.getHessianOutput(os));
		} else {
			return super.getHessianOutput(os);
		}
	}
	
	public AbstractHessianInput getHessianInput(InputStream is) {
		if (useDeflationStream) {
			// Even the Hessian 1 input getter asks for a Hessian 2 input here, because Deflation
			// unwraps only a Hessian2Input.
			return getDeflationHessianInput((Hessian2Input) super.getHessian2Input(is));
		} else {
			return super.getHessianInput(is);
		}
	}
	
	public AbstractHessianInput getHessian2Input(InputStream is) {
		if (useDeflationStream) {
			return getDeflationHessianInput((Hessian2Input) super.getHessian2Input(is));
		} else {
			return super.getHessian2Input(is);
		}
	}

	protected Hessian2Output getDeflationHessianOutput(Hessian2Output os) {
		try {
			// The wrapped stream is a new output, so the serializer factory is set on it, and
			// flush pushes out the envelope start; on an IOException the stack trace is printed
			// and whatever os then holds is still wrapped and returned.
			os = new Deflation().wrap(os);
			os.setSerializerFactory(getSerializerFactory());
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return new DeflationCallOutput(os);
	}
	
	protected Hessian2Input getDeflationHessianInput(Hessian2Input is) {
		// On an IOException the input as it stands is returned, possibly still wrapped, after the
		// stack trace is printed.
		try {
			is = new Deflation().unwrap(is);
			is.setSerializerFactory(getSerializerFactory());
			is.setRemoteResolver(getRemoteResolver());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return is;
	}

	public boolean isUseDeflationStream() {
		return useDeflationStream;
	}

	public void setUseDeflationStream(boolean useDeflationStream) {
		this.useDeflationStream = useDeflationStream;
	}
	
	/**
	 * The request of the Hessian proxy, which only flushes its output after the call: the deflation
	 * output is closed after the call, writing the end of the deflated call and of its envelope.
	 */
	private static class DeflationCallOutput extends Hessian2Output {
		
		/**
		 * Only call is overridden, and every other Hessian2Output method runs on this object's own
		 * inherited state, not on deflationOutput.
		 */
		private Hessian2Output deflationOutput;
		
		public DeflationCallOutput(Hessian2Output deflationOutput) {
			this.deflationOutput = deflationOutput;
		}
		
		public void call(String method, Object[] args) throws IOException {
			deflationOutput.call(method, args);
			deflationOutput.close();
		}
	}
	
}
