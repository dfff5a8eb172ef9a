package org.pridedex.helper;

import java.math.BigDecimal;

public class NumberUtils
{
   /** Round rounding mode. */
   public static final int ROUND_DOWN = 1;   
   /** Round rounding mode. */
   public static final int ROUND_UP = 0;   
   /** Round rounding mode. */
   public static final int ROUND_HALF_UP = 4;
   /** Round rounding mode. */ 
   public static final int ROUND_HALF_DOWN = 5;   
   /** Round rounding mode. */
   public static final int ROUND_CEILING = 2;
   /** Round rounding mode. */
   public static final int ROUND_FLOOR = 3;   
   
   /** Collection of prime numbers <= 113. */
   public static final int[] PRIMES =
   {
      2,3,5,7,11,13,17,19,23,29,31,37,41,43,47,53,59,61,67,71,73,79,83,89,97,101,103,107,109,113
   };
   
   /**
    * Returns the number of digits it takes to represent a given number.
    */
   public static int numberOfDigits(long number)
   {
      // Un número con valor 0 debe convertirse en 1 para que el logaritmo no dé como
      // resultado menos infinito. Por la precisión del double, los números de 18 dígitos
      // cercanos a 10 ^ 18 dan logaritmo 18, por lo que se corrigen, excepto 10 ^ 18.
      double numberDigits = Math.log10(Math.abs(number == 0? 1:number));
      
      if (numberDigits == 18.000d  && number != 1000000000000000000L) // 10 ^ 18
      {
         numberDigits -= 1;
      }
      
      return (int)numberDigits + 1;      
   }   
      
   /** 
    * Rounds a number using the ROUND_HALF_UP policy. 
    */
	public static double round(double number, int decimals)
	{
		return round(number, decimals, NumberUtils.ROUND_HALF_UP);
	}
	
   /** 
    * Truncates a number using a policy where the number sign has no effect.
    */
	public static double trunc(double number, int decimals)
	{
		return round(number, decimals, NumberUtils.ROUND_DOWN);
	}	
	
   /**
    * Enhanced rounding method. Rounds as many decimal digits as specified taking into account 
    * the given rounding mode. 
    */
	public static double round(double number, int decimals, int roundingMode)
	{
		double factor = Math.pow(10,decimals);
		number = number * factor;
		
		switch (roundingMode)
		{
			case ROUND_UP :
				if (number > 0)
					number = Math.ceil(number);
				else
					number = Math.floor(number);
				break;
				
			case ROUND_DOWN :
				number = (long) number;
				break;
				
			case ROUND_CEILING:
				number = Math.ceil(number);
				break;
				
			case ROUND_FLOOR:
				number = Math.floor(number);
				break;
				
			case ROUND_HALF_UP  :
				if (number > 0)
					number = Math.round(number);
				else
					number = -Math.round(-number);
				break;
			
			case ROUND_HALF_DOWN :
				if (number > 0)
					number = -Math.round(-number);
				else
					number = Math.round(number);
				break;
				
			default :
				throw new IllegalArgumentException("Invalid rounding mode:" + roundingMode);
		}
		
		return number / factor;
	}
	
	/** 
	 * Rounds a number using the ROUND_HALF_UP policy. 
	 */
	public static BigDecimal round(BigDecimal number, int decimals)
	{
		return round(number, decimals, NumberUtils.ROUND_HALF_UP);
	}	
	
	/**
	 * Enhanced rounding method for BigDecimals. Rounds as many decimal digits as specified taking into account 
	 * the given rounding mode. 
	 */
	public static BigDecimal round(BigDecimal number, int decimals, int roundindMode)
	{
		return number.setScale(decimals, roundindMode);
	}
	
   /** 
    * Uses Big Decimal to provide a better precision.
    * 
    * <p><i>It uses high precision round, but returns same type passed.</i></p>
    */
   public static double highPrecisionRound(double number, int decimals)
   {
      return highPrecisionRound(number, decimals, ROUND_HALF_UP);
   }
   
   /**
    * Uses BigDecimal to provide enhanced precision and returns the same type passed. 
    */
   public static double highPrecisionRound(double number, int decimals, int roundingMode)
   {
      return round(BigDecimal.valueOf(number), decimals, roundingMode).doubleValue();
   }   
	
   public static boolean isPrimitiveZero(Object value)
	{
		if ((value instanceof Integer && ((Integer)value).intValue() == 0) || 
				(value instanceof Float && ((Float)value).floatValue() == 0f) || 
				(value instanceof Character && ((Character)value).charValue() == 0) || 
				(value instanceof Long && ((Long)value).longValue() == 0) || 
				(value instanceof Double && ((Double)value).doubleValue() == 0d))
			return true;
		return false;
	}
	
	public static boolean isWrapper(Object obj)
	{
		if ((obj instanceof Integer) || (obj instanceof Long) ||
			 (obj instanceof Double) || (obj instanceof Short) ||
			 (obj instanceof Float) || (obj instanceof Character))
			return true;
		return false;
	}
}
