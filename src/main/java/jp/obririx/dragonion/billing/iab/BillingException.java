package jp.obririx.dragonion.billing.iab;

/**
 * Exception thrown when something goes wrong with in-app billing.
 */
public class BillingException extends Exception
{
    /** 
     * Construct a BillingException with no message.
     */
    public BillingException() {}
    
    /**
     * Construct a BillingException with a message.
     * @param message The message associated with this exception.
     */
    public BillingException(String message)
    {
        // Passes the message to Exception so getMessage returns it.
        super(message);
    }
}
