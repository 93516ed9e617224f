package jp.obririx.dragonion.billing.iab;

/**
 * Outcome of a billing step: the service's response code (0 is success) or one of IabHelper's own
 * negative codes, with a message.
 */
public class IabResult
{
	private final int response;
	private final String message;

	public IabResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	public int getResponse() { return response; }
	/**
	 * Only 0 is success. Service errors and the helper's negative codes are all failures.
	 */
	public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }

	@Override
	public String toString()
	{
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
