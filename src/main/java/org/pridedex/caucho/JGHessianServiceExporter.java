package org.pridedex.caucho;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

import com.caucho.hessian.io.Deflation;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;

import org.springframework.remoting.caucho.HessianServiceExporter;

/**
 * Hessian service exporter for clients that use {@link JGHessianProxyFactory}: the call is read
 * from, and the reply written to, a Hessian 2 stream wrapped with {@link Deflation}, as the
 * factory writes its calls and reads its replies. The reply starts with the Hessian 2 version, so
 * that the proxy reads it through the factory's getHessian2Input, and the envelope holds the reply
 * without a second version.
 */
public class JGHessianServiceExporter extends HessianServiceExporter {

	private SerializerFactory serializerFactory = new SerializerFactory();

	@Override
	public void setSerializerFactory(SerializerFactory serializerFactory) {
		super.setSerializerFactory(serializerFactory);
		this.serializerFactory = (serializerFactory != null) ? serializerFactory : new SerializerFactory();
	}

	@Override
	protected void doInvoke(HessianSkeleton skeleton, InputStream inputStream, OutputStream outputStream)
			throws Throwable {
		ClassLoader originalClassLoader = overrideThreadContextClassLoader();
		try {
			Hessian2Input in = new Deflation().unwrap(new Hessian2Input(inputStream));
			in.setSerializerFactory(serializerFactory);
			// the call header inside the envelope, read as HessianExporter reads it outside
			int code = in.read();
			if (code == 'H') {
				in.read();
				in.read();
				in.readCall();
			} else if (code == 'c') {
				in.read();
				in.read();
			} else if (code != 'C') {
				throw new IOException("Expected 'H'/'C' (Hessian 2.0) or 'c' (Hessian 1.0) in deflated hessian input at " + code);
			}
			// the proxy reads the version, then the reply through getHessian2Input, which unwraps the envelope
			Hessian2Output envelopeOut = new Hessian2Output(outputStream);
			envelopeOut.writeVersion();
			envelopeOut.startEnvelope(Deflation.class.getName());
			envelopeOut.writeInt(0);
			OutputStream bodyOut = envelopeOut.getBytesOutputStream();
			DeflaterOutputStream deflateOut = new DeflaterOutputStream(bodyOut);
			Hessian2Output out = new Hessian2Output(deflateOut) {
				@Override
				public void writeVersion() {
					// written once, before the envelope
				}
			};
			out.setSerializerFactory(serializerFactory);
			try {
				skeleton.invoke(in, out);
			} finally {
				try {
					in.close();
					inputStream.close();
				} catch (IOException ex) {
					// ignore
				}
				try {
					// completes the deflated body and the envelope, as Deflation does
					out.close();
					deflateOut.close();
					bodyOut.close();
					envelopeOut.writeInt(0);
					envelopeOut.completeEnvelope();
					envelopeOut.close();
					outputStream.close();
				} catch (IOException ex) {
					// ignore
				}
			}
		} finally {
			resetThreadContextClassLoader(originalClassLoader);
		}
	}
}
