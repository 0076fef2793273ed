package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.R;

/**
 * ActivityRouter keys for helper classes built at run time. Each equals the R.id of the same
 * name, the id Application registers the class under.
 */
public final class ClassKeys {
    public static final int asurionid_sso_token_refresh = R.id.asurionid_sso_token_refresh;
    public static final int id_token_fresher = R.id.id_token_fresher;
}
