/*
 * Finds a local IPv4 address as text by walking every network interface and each of its addresses
 * in enumeration order, returning the first match. A command-line entry point prints that result.
 */
package org.pridedex.helper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NetUtils
{
   /**
    * Logger.
    */
   private static Log log = LogFactory.getLog(NetUtils.class);   
   
   /**
    * Returns the first IPv4 address not equal to 127.0.0.1 found in the local
    * interfaces.
    */
   public static String getFirstIPv4Address()
   {
      try
      {
         Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
         while (enumeration.hasMoreElements())
         {
            NetworkInterface ni = (NetworkInterface)enumeration.nextElement();
            
            // Interfaces are scanned in turn, so the result depends on the order the platform
            // lists them.
            for (Enumeration ips = ni.getInetAddresses(); ips.hasMoreElements();)
            {
               InetAddress ip = (InetAddress)ips.nextElement();
               // Each address is logged before the filter, so skipped ones appear in debug output
               // too.
               if (log.isDebugEnabled())
                  log.debug(ni.getName() + " - " +ip.getHostAddress());
               
               // Se retorna porque ya se encontró la IP correspondiente.
               if ((ip instanceof Inet4Address) && !ip.getHostAddress().equals("127.0.0.1"))
                  return ip.getHostAddress();
            }
         }
      }
      catch (SocketException e)
      {
         // A failure to list interfaces is only logged and falls through to return null.
         if (log.isInfoEnabled()) 
            log.info(e.getMessage(), e);
      }
      
      return null;
   }
   
   public static void main(String[] args)
   {
      // Prints "null" when nothing qualifies.
      System.out.println(getFirstIPv4Address());
      
   }
}
