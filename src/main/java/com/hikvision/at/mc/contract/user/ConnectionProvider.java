package com.hikvision.at.mc.contract.user;

import android.support.annotation.NonNull;

import com.hikvision.at.user.contract.ConnectionFactory;
import com.hikvision.at.user.contract.PasswordByCurrentMutation;
import com.hikvision.at.user.contract.PasswordBySmsAuthCodeMutation;
import com.hikvision.at.user.contract.PasswordLevelThresholdAccession;
import com.hikvision.at.user.contract.SessionByPreviousCreation;
import com.hikvision.at.user.contract.SessionCreation;
import com.hikvision.at.user.contract.SessionDeletion;
import com.hikvision.at.user.contract.SmsAuthCodeCreation;
import com.hikvision.at.user.contract.SmsAuthCodeUsage;
import com.hikvision.at.user.contract.TokenLockStateMutation;
import com.hikvision.at.user.contract.UserCreation;

/**
 * The provider provides the connection between this module and remote servers.
 *
 * @see UserInfoAccession for accessing user information
 * @see UserInfoMutation for modification on user information
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ConnectionProvider {
    // Private so that getInstance() is the only source of the single, stateless instance.
    private ConnectionProvider() {
    }

    /**
     * Accesses the password level threshold.
     *
     * @return the password level threshold accessor
     * @see ConnectionFactory#toAccessPasswordLevelThreshold()
     */
    @NonNull
    public PasswordLevelThresholdAccession toAccessPasswordLevelThreshold() {
        // Password, session and SMS connections all come from the shared user module's factory;
        // this class only forwards them.
        return generalConnections().toAccessPasswordLevelThreshold();
    }

    /**
     * Sends an SMS code.
     *
     * @param usage the usage of the SMS code
     * @return the SMS code sender
     * @see ConnectionFactory#toSendSmsCode(SmsAuthCodeUsage)
     */
    @NonNull
    public SmsAuthCodeCreation toSendSmsCode(@NonNull final SmsAuthCodeUsage usage) {
        return generalConnections().toSendSmsCode(usage);
    }

    /**
     * Registers.
     *
     * @return the connection for registration
     * @see ConnectionFactory#toRegister()
     */
    @NonNull
    public UserCreation toRegister() {
        return generalConnections().toRegister();
    }

    /**
     * Logs in.
     *
     * @return the connection to login
     * @see ConnectionFactory#toLogin()
     */
    @NonNull
    public SessionCreation toLogin() {
        return generalConnections().toLogin();
    }

    /**
     * Logs in by previous session.
     *
     * @return the connection to login
     * @see ConnectionFactory#toLoginByPrevious()
     */
    @NonNull
    public SessionByPreviousCreation toLoginByPrevious() {
        return generalConnections().toLoginByPrevious();
    }

    /**
     * Logs out.
     *
     * @return the connection to logout
     * @see ConnectionFactory#toLogout()
     */
    @NonNull
    public SessionDeletion toLogout() {
        return generalConnections().toLogout();
    }

    /**
     * Unlocks logging in.
     *
     * @return the connection to unlock
     * @see ConnectionFactory#toUnlockLogin()
     */
    @NonNull
    public TokenLockStateMutation toUnlockLogin() {
        return generalConnections().toUnlockLogin();
    }

    /**
     * Resets the password.
     *
     * @return the connection to reset password
     * @see ConnectionFactory#toResetPassword()
     */
    @NonNull
    public PasswordBySmsAuthCodeMutation toResetPassword() {
        return generalConnections().toResetPassword();
    }

    /**
     * Modifies the password.
     *
     * @return the connection to modify password
     * @see ConnectionFactory#toModifyPassword()
     */
    @NonNull
    public PasswordByCurrentMutation toModifyPassword() {
        return generalConnections().toModifyPassword();
    }

    /**
     * Gets the instance that accesses user information owned by application.
     *
     * @return the instance to access user information
     */
    @NonNull
    public UserInfoAccession toAccessUserInfo() {
        // Returns a new instance on every call with no session id set. Callers add one through
        // sessionId(), which also returns a new instance.
        return UserInfoAccession.empty();
    }

    /**
     * Modifies the user information. The parameters are set by modifying the instance.
     *
     * @return the instance to modify user information
     */
    @NonNull
    public UserInfoMutation toModifyUserInfo() {
        // Unlike the methods above, this connection is served by this module's own HttpInterface
        // rather than the shared factory.
        return UserInfoMutation.empty();
    }

    @NonNull
    static ConnectionProvider getInstance() {
        // The holder creates the instance on the first call, and class initialization guarantees
        // that happens once across threads.
        return Holder.INSTANCE;
    }

    @NonNull
    private static ConnectionFactory generalConnections() {
        // The factory is fetched on each call rather than cached, so whatever the user module
        // currently returns is used.
        return com.hikvision.at.user.Users.connections();
    }

    private interface Holder {
        @NonNull
        ConnectionProvider INSTANCE = new ConnectionProvider();
    }
}
