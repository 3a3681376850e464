package com.brireza.escratchcard.utils;

@SuppressWarnings("SpellCheckingInspection")
public final class LuhnValidator {
    // The credit card string to validate.
    private String digits;
    // The check digit at the end of the card string.
    private int checkDigit;


    /**
     * The only available constructor for the {@link LuhnValidator} class.
     *
     * @param number The card number to check for validity
     */
    public LuhnValidator(String number) {
        // remove any spaces from the number
        this.digits = number.replace(" ", "");
    }


    /**
     * Calculates the sum of the luhn.
     *
     * @return The sum of the luhn string.
     */
    private int luhnSum(){
        // digit index
        int d;
        int sum = 0;
        for(int i=0; i < this.digits.length(); i++){
            // with an odd number of digits the index is shifted by one, so the doubling lines up from the right
            d = this.digits.length() % 2 != 0 ? this.weightDigit(i+1, Integer.parseInt(String.valueOf(this.digits.charAt(i)))) :  this.weightDigit(i, Integer.parseInt(String.valueOf(this.digits.charAt(i))));
            sum += d;
        }
        return sum;
    }


    /**
     * Splits the last digit from the rest of the string.
     */
    private void splitCheckDigit(){
        // slice the check digit away from the rest of the card number
        this.checkDigit = Integer.parseInt(this.digits.substring(this.digits.length()-1));
        // remove the checkDigit from the digits
        this.digits =  this.digits.substring(0, this.digits.length() -1);
    }


    /**
     * Performs the second step of the Mod 10 validation.
     *
     * @param index Current index within the string
     * @param value Current digit
     * @return the digit itself if index is even, otherwise the reduced doubled digit.
     */
    private int weightDigit(int index,int value){
        return index % 2 != 0 ? this.reduceDigit(value*2) : value ;
    }


    /**
     * Reduces a doubled digit for the Mod 10 calculation.
     *
     * @param value The doubled digit
     * @return  The value minus 9 if it is above 9, otherwise the value
     */
    private int reduceDigit(int value){
        // reduce the digit using first step of Mod 10
        return value > 9 ? value -9 : value;
    }


    /**
     * Public method that calls private methods. Tests the checkDigit using the digits string.
     *
     * @return true if card is valid , otherwise false.
     */
    public boolean isValid(){
        if(this.digits.trim().isEmpty()){
            return false;
        }
        // SPLIT THE CHECK DIGIT FROM THE REMAINING NUMBER
        this.splitCheckDigit();
        // apply the Mod 10 algorithm to the string
        return (this.luhnSum() + this.checkDigit) % 10 == 0;
    }
}
