package org.pridedex.helper;

public class Validator {
  /**
   * Construtor privado para evitar instanciação e permitir apenas
   * chamadas estáticas
   */
  private Validator() {
  }
  
  /**
   * Valida o CPF informado
   *
   * @param cpf CPF a ser validado
   */
  public static boolean isValidCpf(String cpf) {
    if(cpf != null) {
      cpf = cpf.trim();
    }
    // Only the CPF is trimmed; it must then be exactly 11 digits. This is checked before the digit
    // calculation, so parseInt there never fails.
    if(cpf == null || !cpf.matches("[0-9]{11}") ||
      !cpf.substring(9, 11).equals(getCpfCheckDigit(cpf))) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Valida o CNPJ informado
   *
   * @param cnpj CNPJ a ser validado
   */
  public static boolean isValidCnpj(String cnpj) {
    // Unlike isValidCpf, surrounding spaces are not trimmed and make the CNPJ invalid.
    if(cnpj == null || !cnpj.matches("[0-9]{14}") ||
      !cnpj.substring(12, 14).equals(getCnpjCheckDigit(cnpj))) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Calcula os dígitos verificadores do CPF.
   *
   * @param cpf CPF de onde os dígitos verificadores serão calculados
   * @return os dois dígitos verificadores
   */
  private static String getCpfCheckDigit(String cpf) {
    // Weights 10..2 over the first nine digits, then 11..2 with the computed first digit in tenth
    // place; a result of 10 or 11 becomes 0. Example: 111444777 totals 162, 162 % 11 = 8, first
    // digit 3; then 198 + 3 * 2 = 204, 204 % 11 = 6, second digit 5: "35".
    int factor = 10;
    int total = 0;
    int subtotal = 0;
    for(int i = 0; i < 9; i++) {
      int digit = Integer.parseInt(cpf.substring(i, i + 1));
      subtotal = digit * factor;
      total += subtotal;
      factor--;
    }
    int firstCheckDigit = 11 - (total % 11);
    if(firstCheckDigit >= 10) {
      firstCheckDigit = 0;
    }
    factor = 11;
    total = 0;
    for(int i = 0; i < 10; i++) {
      int digito = Integer.parseInt(cpf.substring(i, i + 1));
      if(i == 9) {
        subtotal = firstCheckDigit * factor;
      } else {
        subtotal = digito * factor;
      }
      total += subtotal;
      factor--;
    }
    int secondCheckDigit = 11 - (total % 11);
    if(secondCheckDigit >= 10) {
      secondCheckDigit = 0;
    }
    return new String(new char[] {
      (char)(firstCheckDigit + '0'),
      (char)(secondCheckDigit + '0')});
  }

  /**
   * Calcula os dígitos verificadores do CNPJ.
   *
   * @param cnpj CNPJ de onde os dígitos verificadores serão calculados
   * @return os dois dígitos verificadores
   */
  private static String getCnpjCheckDigit(String cnpj) {
    // Weights run 5..2 then 9..2 over twelve digits, then 6..2 then 9..2 over thirteen; a
    // remainder below 2 gives 0. Example: 112223330001 totals 102, remainder 3, first digit 8; the
    // second total is 120, remainder 10, digit 1: "81".
    int factor = 5;
    int total = 0;
    int subtotal = 0;
    for(int i = 0; i < 12; i++) {
      int digit = Integer.parseInt(cnpj.substring(i, i + 1));
      if(factor < 2) {
        factor = 9;
      }
      subtotal = digit * factor;
      total += subtotal;
      factor--;
    }

    int reminder = total % 11;
    int firstCheckDigit = reminder < 2 ? 0 : (11 - reminder);

    factor = 6;
    total = 0;
    for(int i = 0; i < 13; i++) {
      int digito = Integer.parseInt(cnpj.substring(i, i + 1));
      if(factor < 2) {
        factor = 9;
      }
      if(i == 12) {
        subtotal = firstCheckDigit * factor;
      } else {
        subtotal = digito * factor;
      }
      total += subtotal;
      factor--;
    }
    reminder = total % 11;
    int secondCheckDigit = reminder < 2 ? 0 : (11 - reminder);

    return new String(new char[] {
      (char)(firstCheckDigit + '0'),
      (char)(secondCheckDigit + '0')});
  }
}
