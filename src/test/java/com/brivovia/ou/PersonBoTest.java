package com.brivovia.ou;

import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.ou.bo.AccountBo;
import com.brivovia.ou.bo.PersonBo;
import com.brivovia.ou.model.AccountModel;
import com.brivovia.ou.model.PersonModel;

import org.junit.jupiter.api.Test;

class PersonBoTest extends OuTestBase {

	@Test
	void deletingAPersonDeletesItsAccounts() throws Exception {
		PersonBo bo = new PersonBo();
		PersonModel person = new PersonModel();
		person.setCode("P1");
		person.setName("Person One");
		bo.createPerson(person);
		assertEquals("人员p1已经存在!", assertThrows(Exception.class, () -> bo.createPerson(person)).getMessage());
		AccountModel act = new AccountModel();
		act.setOrgCode("root");
		act.setDeptCode("hq");
		act.setCode("a1");
		act.setPersonCode("p1");
		new AccountBo().createAccount(act);

		bo.deletePerson(new String[] { pk("eap_person", "p1") });
		assertNull(new AccountBo().getAccountByUserCode("a1"));
		assertNull(row("select PK from eap_person where code=?", "p1"));
	}
}
