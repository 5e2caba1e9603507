/*
 * Holds what the challenge page yields: the image URL set by ChallengeParser and the challenge
 * field value that CaptchaController sends back with the answer.
 */
package biz.teldelor.captcha;

public final class ChallengeInfo {
    private String src = "";
    String challengeField = "";
    
    public final String getSrc() {
        return src;
    }

    public final void setSrc(String aSrc) {
        src = aSrc;
    }
    
    public final String toString(){
        return "src=" + src + " challengefield=" + challengeField;
    }
}
